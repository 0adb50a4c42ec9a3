/*
 * Drives a driver's log screen against the test server. openLog signs in a driver, opens the log
 * from the driver home and keeps the shown fragment in log, which text() then reads, so every test
 * calls openLog first. The tests tap a date row and check the summary texts, the hours chart, the
 * map's markers and route, the row highlight, the empty-day view and the switch from kilometres to
 * metres.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.maps.GoogleMap;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.Utils.Globals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DriverLogTest extends Harness {
    /**
     * Set by openLog and null until then, so text() and map(log) need openLog to have run first.
     */
    private Fragment log;

    private RecyclerView openLog(int driverId) throws Exception {
        // The email's number is one below the id, so id 2 signs in as driver1.
        storeUser(driverId, Globals.USER_DRIVER, "driver" + (driverId - 1) + "@prairiefreight.test");
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        home.findViewById(R.id.nav_driverlog).performClick();
        waitFor("driver log", () -> home.findViewById(R.id.recyleview_date) != null);
        // Read only after the wait, when the date list exists and the container holds the log
        // fragment.
        log = home.getSupportFragmentManager().findFragmentById(R.id.driver_fragment);
        return home.findViewById(R.id.recyleview_date);
    }

    private String text(int id) {
        return ((TextView) log.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tappedDayShowsHoursTimesMarkersLineAndDistance() throws Exception {
        RecyclerView dates = openLog(2);
        assertEquals(183, dates.getAdapter().getItemCount());
        row(dates, 1).performClick();
        // The start time shows that the tapped day's answer has arrived; the other fields are then
        // read without waiting.
        waitFor("summary", () -> text(R.id.tv_starttime).equals("Driving Start Time :  06:00"));
        assertEquals("Driving End Time :  14:30", text(R.id.tv_endtime));
        assertTrue(text(R.id.tv_distance), text(R.id.tv_distance).matches("Distance :  \\d+\\.\\d+ KM"));

        List<String> bars = new ArrayList<>();
        for (BarEntry bar : ((HorizontalBarChart) log.getView().findViewById(R.id.chart)).getData().getDataSetByIndex(0).getValues()) {
            bars.add(bar.getX() + "=" + bar.getY());
        }
        // Bars come in data set order; the 8.5 at x 3.0 equals the 06:00 to 14:30 span asserted
        // above.
        assertEquals("[7.0=0.0, 5.0=0.0, 3.0=8.5, 1.0=2.0]", bars.toString());

        GoogleMap map = map(log);
        assertEquals(2, map.getMarkers().size());
        assertEquals("End Location", map.getMarkers().get(1).getTitle());
        assertEquals(41.8781, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        // Only the tapped row gets the blue background; row 0 has no background at all.
        assertEquals(log.getResources().getColor(R.color.colorBlueBtn), ((ColorDrawable) row(dates, 1).getBackground()).getColor());
        assertNull(row(dates, 0).getBackground());
    }

    @Test
    public void dayWithoutDataSaysSo() throws Exception {
        RecyclerView dates = openLog(2);
        row(dates, 10).performClick();
        waitFor("no data", () -> log.getView().findViewById(R.id.tv_nodata_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, log.getView().findViewById(R.id.layout_data).getVisibility());
    }

    @Test
    public void distanceUnderOneKilometreIsInMetres() throws Exception {
        RecyclerView dates = openLog(3);
        row(dates, 2).performClick();
        waitFor("summary", () -> text(R.id.tv_starttime).equals("Driving Start Time :  09:00"));
        // Three digits before the point and the M unit: a distance under one kilometre is shown in
        // metres.
        assertTrue(text(R.id.tv_distance), text(R.id.tv_distance).matches("Distance :  \\d{3}\\.\\d+ M"));
    }
}
