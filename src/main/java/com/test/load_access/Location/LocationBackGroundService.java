/*
 * Control enters at onStartCommand, which resets the provider registrations and then replays one
 * position through onLocationChanged directly. After that the LocationManager calls
 * onLocationChanged itself. State is shared through Globals.lastLocation, the track marker and the
 * pickup status, which is read from SharedPrefManager for every position, so a status saved
 * between two positions goes out with the next one. onDestroy drops the registrations.
 */
package com.test.load_access.Location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.UI.Fragments.TrackLocationFragment;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

/**
 * While started, follows the enabled GPS and network providers: each position becomes
 * Globals.lastLocation, moves the track marker and is sent to the server with the driver's duty
 * status. Each start also sends the last position again, so a newly saved status arrives at once.
 */
public class LocationBackGroundService extends Service implements LocationListener {

    /**
     * The duty statuses as HomeActivity_Driver.statusList spells them; the stored pickup status is
     * an index into this.
     */
    private static final String[] STATUS = {"Off Duty", "Sleeper", "Driving", "On Duty"};
    /**
     * GPS is tried first. When no position is stored yet, the replayed one is GPS's last known fix
     * if it has one, otherwise the network's, as long as each provider is enabled.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Clears the registrations of any earlier start first. A provider disabled since then
        // therefore stops reporting, and only the currently enabled ones stay registered.
        locationManager.removeUpdates(this);
        Location last = Globals.lastLocation;
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates arrive at most every 10000 ms and only after a move of at least 10
                    // m.
                    locationManager.requestLocationUpdates(provider, 10000, 10, this);
                    // Globals.lastLocation takes precedence. A provider's cached fix is used only
                    // when no position has been seen, and only the first non-null one is kept.
                    if (last == null)
                        last = locationManager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // Without permission this provider is skipped and logged, and the loop goes on. If
                // neither provider works and no position is stored, nothing is sent, yet the
                // service still returns START_STICKY.
                Log.e("LocationService", "No location permission for " + provider);
            }
        }
        if (last != null)
            onLocationChanged(last);
        // START_STICKY asks the system to restart the service after it is killed. A restart runs
        // onStartCommand again, which replays the last position.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Globals.lastLocation = location;
        TrackLocationFragment.setMarker(location, false);

        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Read fresh for each position rather than cached in the service.
        int statusIndex = sharedPrefManager.getPickupStatus();
        String address = "";
        // If the address lookup throws, the address stays empty and the position is still sent.
        try {
            address = Globals.getCompleteAddressString(this, location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status index is checked against STATUS. For example, 2 sends "Driving", while -1
        // (nothing stored) or any other out-of-range value sends an empty status. A failed request
        // is only logged and not retried; the next position sends a fresh report.
        Ion.with(this)
                .load(Globals.API_PostDriverPunch)
                .setBodyParameter("UserId", sharedPrefManager.getUserId())
                .setBodyParameter("CompId", sharedPrefManager.getCompanyId())
                .setBodyParameter("Latitude", String.valueOf(location.getLatitude()))
                .setBodyParameter("Longitude", String.valueOf(location.getLongitude()))
                .setBodyParameter("Location", address)
                .setBodyParameter("Status", statusIndex >= 0 && statusIndex < STATUS.length ? STATUS[statusIndex] : "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null)
                            Log.e("LocationService", "Position not sent: " + e);
                    }
                });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Null when the service is destroyed before any start.
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
