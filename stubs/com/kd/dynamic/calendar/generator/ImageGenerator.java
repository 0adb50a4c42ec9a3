/*
 * Stand-in for ImageGenerator of the dynamic calendar-icon library
 * (com.kd.dynamic.calendar.generator, not served here) that DriverLog_DateAdapter uses; that
 * package's R.java stays in src/main/java.
 */
package com.kd.dynamic.calendar.generator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws a calendar icon for a day: the day of the month and the month's short name written onto a
 * calendar drawable. Sizes and positions are in dp; positions are the text baselines from the top.
 */
public class ImageGenerator {

    private final Context mContext;
    private int mIconWidth = 25;
    private int mIconHeight = 25;
    private float mDateSize = 14;
    private float mMonthSize = 5;
    private int mDatePosition = 20;
    private int mMonthPosition = 7;
    private int mDateColor = Color.BLACK;
    private int mMonthColor = Color.WHITE;

    public ImageGenerator(Context context) {
        mContext = context;
    }

    public void setIconSize(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
    }

    public void setDateSize(float size) {
        mDateSize = size;
    }

    public void setMonthSize(float size) {
        mMonthSize = size;
    }

    public void setDatePosition(int position) {
        mDatePosition = position;
    }

    public void setMonthPosition(int position) {
        mMonthPosition = position;
    }

    public void setDateColor(int color) {
        mDateColor = color;
    }

    public void setMonthColor(int color) {
        mMonthColor = color;
    }

    public Bitmap generateDateImage(Calendar calendar, int drawableId) {
        float density = mContext.getResources().getDisplayMetrics().density;
        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        Bitmap icon = Bitmap.createScaledBitmap(background, Math.round(mIconWidth * density),
                Math.round(mIconHeight * density), true).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(mMonthColor);
        paint.setTextSize(mMonthSize * density);
        String month = new SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.getTime());
        canvas.drawText(month, icon.getWidth() / 2f, mMonthPosition * density, paint);

        paint.setColor(mDateColor);
        paint.setTextSize(mDateSize * density);
        paint.setFakeBoldText(true);
        canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), icon.getWidth() / 2f,
                mDatePosition * density, paint);
        return icon;
    }
}
