/*
 * Launches the chart demo screen and checks its single bar data set. Each bar's x is turned into
 * its axis label by the chart's own formatter and then paired with the bar's value, in data set
 * order.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.test.load_access.UI.demo.GraphDemoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GraphDemoTest extends Harness {
    @Test
    public void showsFourLabelledBars() {
        GraphDemoActivity activity = launch(GraphDemoActivity.class, new Intent());
        HorizontalBarChart chart = activity.findViewById(R.id.chart);
        List<String> bars = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSetByIndex(0).getValues()) {
            bars.add(chart.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), chart.getXAxis()) + "=" + entry.getY());
        }
        assertEquals("[ON=24.0, DL=10.0, SL=5.0, OF=0.0]", bars.toString());
    }
}
