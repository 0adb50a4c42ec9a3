/*
 * Checks the driver's track screen and how a new device position travels. openTrack opens a driver
 * home with a granted position and switches to the track fragment. The tests then read the weather
 * texts, the map marker, and the driver listing on the test server.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LocationTest extends Harness {
    /**
     * Set by openTrack, which each test calls before using it.
     */
    private HomeActivity_Driver home;

    private Fragment openTrack(int driverId, double latitude, double longitude) throws Exception {
        home = driverHomeAt(driverId, latitude, longitude);
        home.findViewById(R.id.nav_track).performClick();
        // tv_temp exists only once the track screen is shown, so the fragment is read after it.
        waitFor("track screen", () -> home.findViewById(R.id.tv_temp) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.driver_fragment);
    }

    @Test
    public void trackScreenShowsMarkerAndWeatherInCelsius() throws Exception {
        Fragment track = openTrack(2, 41.88, -87.63);
        TextView temperature = home.findViewById(R.id.tv_temp);
        waitFor("weather", () -> temperature.getText().length() > 0);
        assertEquals("-1.1 \u2103", temperature.getText().toString());
        String date = ((TextView) home.findViewById(R.id.tv_weather_date)).getText().toString();
        // A two-digit day, a three-letter month, a four-digit year and a whole hour with AM or PM.
        assertTrue(date, date.matches("\\d\\d \\w{3} \\d{4} \\d\\d:00 [AP]M"));
        Marker marker = map(track).getMarkers().get(0);
        assertEquals(41.88, marker.getPosition().latitude, 1e-9);
        assertEquals(-87.63, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void newPositionMovesMarkerAndReachesServerWithDutyStatus() throws Exception {
        Fragment track = openTrack(3, 36.15, -95.99);
        // Set before the move so the position sent to the server carries it; the poll below
        // expects it to appear as Driving.
        new SharedPrefManager(home).setPickupStatus(2);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(35.47);
        moved.setLongitude(-97.52);
        moved.setTime(System.currentTimeMillis());
        // simulateLocation hands the position to the location manager's listeners, as a GPS fix
        // would.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        waitFor("new position", () -> Globals.lastLocation.getLatitude() == 35.47);
        assertEquals(35.47, map(track).getMarkers().get(0).getPosition().latitude, 1e-9);

        // Polls until driver 3's row shows the new latitude; if the row is missing this returns
        // false, and waitFor keeps trying until its 15-second deadline.
        waitFor("position on server", () -> {
            try {
                JSONArray drivers = new JSONObject(post("Login/GetAllDriverLocationsListing?compId=7", "")).getJSONArray("data");
                for (int i = 0; i < drivers.length(); i++) {
                    JSONObject driver = drivers.getJSONObject(i);
                    if (driver.getInt("UserId") == 3) {
                        return driver.getString("Lati").equals("35.47") && driver.getString("Attribute2").equals("Driving");
                    }
                }
                return false;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request or parse
                // ends the wait at once as an assertion failure.
                throw new AssertionError(e);
            }
        });
    }
}
