/*
 * Shows a horizontal bar chart of hours in four duty states, filled once with fixed sample values.
 * setData puts each value at its own x position, and an axis formatter turns those positions back
 * into short labels. If the chart already holds data, only the values of its first data set are
 * replaced.
 */
package com.test.load_access.UI.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.test.load_access.R;

import java.util.ArrayList;

public class GraphDemoActivity extends AppCompatActivity {

    HorizontalBarChart mChart;
    /**
     * Counts calls to the axis formatter; it is used only in the log output.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_demo);

        mChart = findViewById(R.id.chart);


        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        // Sample values: OF 0, SL 5, DL 10 and On 24 hours.
        setData(0f, 5f, 10f, 24f);
    }

    /**
     * The boxed arguments are unboxed into BarEntry, so none may be null.
     */
    private void setData(Float OF,Float SL,Float DL,Float On) {
        float barWidth = 1f;
        float space = 2f;


        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Bars sit at x = space times 1 to 4, that is 2, 4, 6 and 8, with On first and OF last.
        // With a bar width of 1 this leaves a gap of 1 between bars.
        yVals1.add(new BarEntry(1*space, On));
        yVals1.add(new BarEntry(2*space, DL));
        yVals1.add(new BarEntry(3*space, SL));
        yVals1.add(new BarEntry(4*space, OF));

        // On a later call the existing first data set is refilled and the chart is told to redraw;
        // the formatter set below stays as it was.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "Hours");

            set1.setDrawIcons(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(5f);
            data.setBarWidth(barWidth);


            mChart.setData(data);

            XAxis xl = mChart.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setValueFormatter(null); // reset
            xl.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Reverses the x placement, so 6 / 2 = 3 gives SL. Any x other than 2, 4, 6 or
                    // 8 gets an empty label.
                    float tempValue = value/2;
                    counter++;
                    Log.d("Testing", counter+"");
                    if(tempValue == 4){
                        return "OF";
                    }else if(tempValue == 3){
                        return "SL";
                    }else if(tempValue == 2){
                        return "DL";
                    }else if(tempValue == 1){
                        return "ON";
                    }else{
                        return "";
                    }
                }
            });
            xl.setDrawAxisLine(true);
            xl.setDrawGridLines(false);
        }
    }
}
