/*
 * Shows one row per entry of an integer list, each drawn as a calendar-style icon for the day that
 * many days before now, and keeps one row highlighted. The constructor sets up a single
 * ImageGenerator that every row shares. onBindViewHolder turns each offset into a Calendar with
 * getPreviousDate, draws the icon, stores the formatted date in the image's tag, and highlights
 * the row whose index equals SelectedPostion. Tapping a row redraws the old and new selected rows
 * and passes the tagged date text to the listener set through setClickDateListener, if there is
 * one.
 */
package com.test.load_access.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kd.dynamic.calendar.generator.ImageGenerator;
import com.test.load_access.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DriverLog_DateAdapter extends RecyclerView.Adapter<DriverLog_DateAdapter.ProjectBeanHolder> {

    private Activity activity;
    /**
     * Day offsets counted back from today, one per row in row order; the list is kept by
     * reference, so outside changes appear after a notify call.
     */
    private ArrayList<Integer> DayintList;
    private static String LOG_TAG = "DriverLogAdapter";
    private ClickCallBack callback;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int SelectedPostion=0;

    // ImageGenerator class instance
    ImageGenerator mImageGenerator;

    public DriverLog_DateAdapter(ArrayList<Integer> dayIntList, Activity activity) {
        this.DayintList = dayIntList;
        this.activity = activity;
        // One generator serves every row, so the size, position and color settings below apply to
        // all icons.
        mImageGenerator = new ImageGenerator(activity);

        //set icon size
        mImageGenerator.setIconSize(25, 25);

        //set date text size
        mImageGenerator.setDateSize(14);

        //set month text size
        mImageGenerator.setMonthSize(5);

        //set date text position
        mImageGenerator.setDatePosition(20);

        //set month text position
        mImageGenerator.setMonthPosition(7);

        //set color to date text
        mImageGenerator.setDateColor(Color.parseColor("#009688"));

        //set color to month
        mImageGenerator.setMonthColor(Color.WHITE);

        SelectedPostion=0;
    }


    public static class ProjectBeanHolder extends RecyclerView.ViewHolder {
        ImageView dateImg;
        LinearLayout root;

        private ProjectBeanHolder(View itemView) {
            super(itemView);
            dateImg = itemView.findViewById(R.id.date_image);
            root = itemView.findViewById(R.id.root);
        }
    }

    @Override
    public ProjectBeanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dates, parent, false);
        return new ProjectBeanHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectBeanHolder holder, final int position) {
        int day = DayintList.get(position);
        // A negative offset skips drawing and tagging for that row.
        if (day >= 0) {
            Calendar calendar = getPreviousDate(day);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMM-dd-yyyy");

            Bitmap mGeneratedDateIcon = mImageGenerator.generateDateImage(calendar, R.drawable.empty_calendar);

            holder.dateImg.setImageBitmap(mGeneratedDateIcon);
            // The tag holds the date as a short month name, day and year joined by dashes; the
            // click handler reads it back and passes it to the callback.
            holder.dateImg.setTag(sdf2.format(calendar.getTime()));
        }

        if(SelectedPostion==position)
        {
            holder.root.setBackgroundResource(R.color.colorBlueBtn);
        }
        else
        {
            // Resource 0 clears the background, which matters because a recycled holder may still
            // show the highlight.
            holder.root.setBackgroundResource(0);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(SelectedPostion!=-1) {
                    // Redraw the old selection first, so its rebind sees a different index and
                    // drops the highlight.
                    DriverLog_DateAdapter.this.notifyItemChanged(SelectedPostion);
                }

                // Set the new index before notifying, so the rebind of this row finds itself
                // selected.
                SelectedPostion = position;
                if (callback != null) {
                    callback.OnClickDate(holder.dateImg.getTag().toString());
                }

                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DayintList.size();
    }

    /**
     * Counts back from the current moment; for example, an offset of 3 three days into a year
     * rolls back into the last days of the year before, because add on DAY_OF_YEAR carries into
     * the year.
     */
    private Calendar getPreviousDate(int diff) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_YEAR, -diff);
        return cal;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setClickDateListener(ClickCallBack listener) {
        callback = listener;
    }

    public interface ClickCallBack {
        void OnClickDate(String date);
    }


}
