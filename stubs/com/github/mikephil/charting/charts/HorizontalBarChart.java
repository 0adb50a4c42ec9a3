/*
 * Stand-in for MPAndroidChart's HorizontalBarChart (not served here): a plain View that keeps its
 * data, axes and description so a caller can read them back, and draws each entry as a solid bar
 * with the x-axis labels beside it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChart extends View {
    /**
     * The description is kept only for reading back and is never drawn here, unlike
     * MPAndroidChart, which draws an enabled description's text on the chart.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private final Paint barPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This is the only constructor here, so the chart can be inflated from a layout but not built
     * with just a Context, which MPAndroidChart allows.
     */
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        labelPaint.setColor(Color.DKGRAY);
    }

    /**
     * Draws each entry as a horizontal bar: x runs up the view (over the x axis's minimum..maximum
     * when set, else over the bars' own span), y runs right over the left axis's range (when set,
     * else 0..the largest y). The x axis's formatter labels each bar left of the plot, and right
     * of it too when the x axis is BOTH_SIDED, being called once per label drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            entries.addAll(data.getDataSetByIndex(i).getValues());
        }
        if (entries.isEmpty()) {
            return;
        }
        float half = data.getBarWidth() / 2;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMax = 0;
        for (BarEntry entry : entries) {
            xMin = Math.min(xMin, entry.getX() - half);
            xMax = Math.max(xMax, entry.getX() + half);
            yMax = Math.max(yMax, entry.getY());
        }
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : xMin;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : xMax;
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : 0;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : yMax;

        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                xAxis.getTextSize(), getResources().getDisplayMetrics()));
        boolean bothSided = xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        String[] left = new String[entries.size()];
        String[] right = new String[entries.size()];
        float leftWidth = 0;
        float rightWidth = 0;
        for (int i = 0; formatter != null && i < entries.size(); i++) {
            left[i] = formatter.getFormattedValue(entries.get(i).getX(), xAxis);
            leftWidth = Math.max(leftWidth, labelPaint.measureText(left[i]));
            if (bothSided) {
                right[i] = formatter.getFormattedValue(entries.get(i).getX(), xAxis);
                rightWidth = Math.max(rightWidth, labelPaint.measureText(right[i]));
            }
        }

        float gap = labelPaint.getTextSize() / 2;
        float plotLeft = getPaddingLeft() + leftWidth + gap;
        float plotRight = getWidth() - getPaddingRight() - rightWidth - gap;
        float bottom = getHeight() - getPaddingBottom();
        float xScale = (bottom - getPaddingTop()) / (xMax - xMin);
        float yScale = yMax > yMin ? (plotRight - plotLeft) / (yMax - yMin) : 0;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float centre = bottom - (entry.getX() - xMin) * xScale;
            float length = Math.max(0, Math.min(entry.getY(), yMax) - yMin) * yScale;
            canvas.drawRect(plotLeft, centre - half * xScale, plotLeft + length,
                    centre + half * xScale, barPaint);
            float baseline = centre - (labelPaint.ascent() + labelPaint.descent()) / 2;
            if (left[i] != null) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(left[i], plotLeft - gap, baseline, labelPaint);
            }
            if (right[i] != null) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(right[i], plotRight + gap, baseline, labelPaint);
            }
        }
    }

    /**
     * This stub ignores this setter and the four below it. In MPAndroidChart they switch pinch
     * zoom, bar shadows, value-label placement, the grid background and touch handling.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * This only redraws the view here, whereas MPAndroidChart first recomputes the chart's ranges
     * from its data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
