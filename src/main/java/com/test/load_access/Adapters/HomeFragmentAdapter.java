/*
 * Lists driver records one row each, filling four text views with labelled values from the
 * DriversBean at that position. The row count follows the size of the list passed in, which the
 * adapter keeps by reference.
 */
package com.test.load_access.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.load_access.Beans.DriversBean;
import com.test.load_access.R;

import java.util.ArrayList;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ProjectBeanHolder> {

    private Activity activity;
    private ArrayList<DriversBean> DriverList;
    private static String LOG_TAG = "MyRecyclerViewAdapter";


    public HomeFragmentAdapter(ArrayList<DriversBean> driverList, Activity activity) {
        this.DriverList = driverList;
        this.activity = activity;
    }


    public static class ProjectBeanHolder extends RecyclerView.ViewHolder  {
        /**
         * Found once per inflated row, so binding only sets text and does no view lookups.
         */
        TextView userId, address, date,status;

        public ProjectBeanHolder(View itemView) {
            super(itemView);
            userId = itemView.findViewById(R.id.tv_userId);
            address = itemView.findViewById(R.id.tv_address);
            date = itemView.findViewById(R.id.tv_date);
            status = itemView.findViewById(R.id.tv_userStatus);

            Log.i(LOG_TAG, "Adding Listener");



        }
    }

    @Override
    public ProjectBeanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_driverdetails, parent, false);
        return new ProjectBeanHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectBeanHolder holder, final int position) {
        // Values are joined with plain string concatenation, so a getter that returns null shows
        // the word null.
        holder.userId.setText("User: " + DriverList.get(position).getFirstName()
                + " " + DriverList.get(position).getLastName());
        holder.date.setText("Date: " + DriverList.get(position).getCreatedDate());
        holder.address.setText("Address: " + DriverList.get(position).getAddress());
        // The status line shows the bean's getAtt2 value.
        holder.status.setText("Status: " + DriverList.get(position).getAtt2());

    }

    @Override
    public int getItemCount() {
        return DriverList.size();
    }


}
