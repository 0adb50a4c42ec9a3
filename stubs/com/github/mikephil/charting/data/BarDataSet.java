/* Stand-in for MPAndroidChart's BarDataSet: the labelled bars of one set. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    @Override
    public List<BarEntry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /**
     * This stub ignores the setting; in MPAndroidChart it turns entry icons on or off.
     */
    public void setDrawIcons(boolean enabled) {
    }
}
