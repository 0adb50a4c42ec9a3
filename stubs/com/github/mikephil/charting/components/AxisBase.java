/*
 * Stand-in for MPAndroidChart's AxisBase: an axis's formatter, range (and whether the caller set
 * it), label count and lines.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private float axisMaximum;
    private boolean axisMinCustom;
    private boolean axisMaxCustom;
    private int labelCount = 6;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisMinCustom = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
        axisMaxCustom = true;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMinCustom() {
        return axisMinCustom;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxCustom;
    }

    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * This stub ignores both draw toggles, unlike MPAndroidChart, where they turn the axis line
     * and the grid lines on or off.
     */
    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
