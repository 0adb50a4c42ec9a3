/*
 * Shows a list of strings as single-choice checkbox rows and copies the selected string into the
 * static HomeActivity_Driver.driverStatus. The chosen index lives in the static selectedPosition,
 * which both the constructor and taps set. Each getView call checks the box only on that row, and
 * while drawing it writes the row's string to driverStatus. Tapping a checked box makes that row
 * the selection and redraws the list, so the other boxes clear.
 */
package com.test.load_access.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.test.load_access.R;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<String> {

    private List<String> myStrings;
    private Activity activity;
    /**
     * Static, so every instance of this adapter shares it; the starting value -1 matches no row.
     */
    public static int selectedPosition = -1;
    private SharedPrefManager sharedPrefManager;

    public ListViewAdapter(Activity c, int resource, List<String> l, int SelectedPosition) {
        super(c, resource, l);
        this.activity = c;
        this.myStrings = l;
        // driverStatus is cleared here and set again only when the selected row is drawn or
        // tapped.
        HomeActivity_Driver.driverStatus =null;
        // This writes the shared static field, so it also changes the selection seen by any other
        // instance.
        this.selectedPosition = SelectedPosition;
        sharedPrefManager= new SharedPrefManager(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a scrolled-off row when one is given, inflating and caching a new holder only
        // when there is none.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag records which position this recycled checkbox currently shows.
        holder.checkBox.setTag(position);
        holder.StringName.setText(getItem(position));

        //reset the radio group and set the current selection
        if (position == selectedPosition) {
            holder.checkBox.setChecked(true);
            // Drawing the selected row is what sets driverStatus, so it stays null until that row
            // is drawn.
            HomeActivity_Driver.driverStatus = getItem(position);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener(onStateChangedListener(holder.checkBox, position));
        return convertView;
    }

    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPrefManager == null)
                {
                    sharedPrefManager= new SharedPrefManager(activity);
                }

                // A CheckBox toggles before its click listener runs, so only a box that has just
                // become checked moves the selection.
                if (checkBox.isChecked()) {
                    selectedPosition = position;
                    HomeActivity_Driver.driverStatus = getItem(position);
                }
                // Forcing the box back to checked means a tap can't leave the selected row
                // unchecked.
                checkBox.setChecked(true);
                //update UI
                notifyDataSetChanged();
            }
        };
    }

    // View lookup cache
    private static class ViewHolder {
        private CheckBox checkBox;
        private TextView StringName;

        /**
         * Looks up the two child views once, so getView can reuse them through the tag.
         */
        private ViewHolder(View v) {
            checkBox = v.findViewById(R.id.check);
            StringName = v.findViewById(R.id.name);
        }
    }
}
