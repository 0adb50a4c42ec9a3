/*
 * Robolectric tests of the driver home, run through the shared Harness. Before each test a driver
 * with user id 2 is stored. Tests then launch HomeActivity_Driver, with or without a granted
 * position, and check the duty list, the saved pickup status, the start and stop of the location
 * service, the drawer, the location-off dialog, the permission path, the report timers and logout.
 * Status checks compare against the server's GetDriverLastStatus answer, and waitFor is used for
 * asynchronous work.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.UI.Fragments.Driver.DriverLogFragment;
import com.test.load_access.UI.Fragments.Driver.PickDutyStatusFragment;
import com.test.load_access.UI.Fragments.ViewOrdersFragment;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.UI.LoginActivity;
import com.test.load_access.UI.SplashActivity;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DriverHomeTest extends Harness {
    /**
     * Index order must match LocationBackGroundService.STATUS, so a stored index maps to the same
     * words. Index 2 is Driving in both.
     */
    private static final List<String> STATUSES = Arrays.asList("Off Duty", "Sleeper", "Driving", "On Duty");

    @Before
    public void driver() {
        // Runs before each test. A test may store another user over this one, as the user 9 test
        // does.
        storeUser(2, Globals.USER_DRIVER, "driver1@prairiefreight.test");
    }

    private static Fragment shown(HomeActivity_Driver home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.driver_fragment);
    }

    /**
     * Returns the server's stored status for user 2 as its Attribute2 text, such as Driving.
     */
    private static String lastStatusOnServer() throws Exception {
        return new JSONObject(post("login/GetDriverLastStatus", "UserId=2")).getJSONObject("data").getString("Attribute2");
    }

    /**
     * Takes the check box from the list's child at that index, so it only reaches rows that are
     * currently laid out.
     */
    private static CheckBox statusBox(HomeActivity_Driver home, int index) {
        return ((ListView) home.findViewById(R.id.list_item)).getChildAt(index).findViewById(R.id.check);
    }

    @Test
    public void startRestoresLastStatusStartsServiceAndDrawerSwitches() throws Exception {
        String last = lastStatusOnServer();
        grantLocation(41.88, -87.63);
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        SharedPrefManager prefs = new SharedPrefManager(home);
        assertTrue(shown(home) instanceof PickDutyStatusFragment);
        // -1 is the pickup status while none is stored. The wait ends once the home has stored the
        // server's last status as an index.
        waitFor("last status", () -> prefs.getPickupStatus() != -1);
        assertEquals(last, STATUSES.get(prefs.getPickupStatus()));
        // Starting the home must also start the location service.
        assertEquals(LocationBackGroundService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        home.findViewById(R.id.nav_view_orders).performClick();
        // The orders screen counts as loaded once it is shown and its progress bar is gone.
        waitFor("orders", () -> shown(home) instanceof ViewOrdersFragment && home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        home.findViewById(R.id.nav_driverlog).performClick();
        waitFor("driver log screen", () -> shown(home) instanceof DriverLogFragment);
    }

    @Test
    public void driverWithNoLastStatusStillStartsTracking() throws Exception {
        // User 9 overrides the driver from driver(). The test expects the pickup status to stay -1
        // while tracking still starts.
        storeUser(9, Globals.USER_DRIVER, "driver1@prairiefreight.test");
        grantLocation(41.88, -87.63);
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        waitFor("tracking", () -> shadowOf(home).peekNextStartedService() != null);
        assertEquals(-1, new SharedPrefManager(home).getPickupStatus());
    }

    /** The timer thread started last that still runs. */
    private static Thread newestTimer() {
        Thread newest = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on. substring(6) takes the
            // number after "Timer-", so Timer-12 gives 12, and the live thread with the highest
            // number wins.
            if (thread.isAlive() && thread.getName().matches("Timer-\\d+") && (newest == null
                    || Integer.parseInt(thread.getName().substring(6)) > Integer.parseInt(newest.getName().substring(6)))) {
                newest = thread;
            }
        }
        return newest;
    }

    @Test
    public void deviceReportStopsForANewScreenAndOnLogout() throws Exception {
        grantLocation(41.88, -87.63); // the service is not run, so no position is ever reported or confirmed
        HomeActivity_Driver first = launch(HomeActivity_Driver.class, new Intent());
        waitFor("first report", () -> shadowOf(first).peekNextStartedService() != null);
        // Read right after the first home starts its report, so it is that home's timer as long as
        // no other timer starts in between.
        Thread firstReport = newestTimer();
        HomeActivity_Driver second = launch(HomeActivity_Driver.class, new Intent());
        waitFor("second report", () -> shadowOf(second).peekNextStartedService() != null);
        Thread secondReport = newestTimer();
        // Starting a second home must end the first home's timer, and logging out must then end
        // the second one.
        waitFor("first report ends", () -> !firstReport.isAlive());
        second.findViewById(R.id.nav_logout).performClick();
        waitFor("second report ends", () -> !secondReport.isAlive());
    }

    @Test
    public void locationTurnedOnThenPermissionGrantedFetchesStatusOnce() throws Exception {
        LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is off before the start, so the home shows the settings dialog. Its positive
        // button must open the system location settings.
        shadowOf(manager).setLocationEnabled(false);
        ActivityController<HomeActivity_Driver> controller = start(HomeActivity_Driver.class, new Intent());
        HomeActivity_Driver home = controller.get();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(manager).setLocationEnabled(true);
        // Pausing and resuming acts as coming back from settings. With location now on but no
        // permission granted, the home must ask for permission with request code 1.
        controller.pause().resume();
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        controller.pause();
        grantLocation(41.88, -87.63);
        // Permission is granted while paused. The result is then delivered with three-slot arrays
        // of nulls and zeros, and zero equals PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(1, new String[3], new int[3]);
        controller.resume();
        // Both the permission result and the resume could fetch the status. Exactly one
        // ProgressDialog among all dialogs shown means the fetch ran once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
    }

    @Test
    public void locationOffShowsLocationSettingsDialog() throws Exception {
        grantLocation(41.88, -87.63);
        LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        // With location off, the home shows the gps_network_not_enabled text and starts no
        // service.
        assertEquals(home.getString(R.string.gps_network_not_enabled), dialogMessage());
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void savingStatusStoresItReachesServerAndOpensOrders() throws Exception {
        grantLocation(41.59, -93.62);
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        SharedPrefManager prefs = new SharedPrefManager(home);
        waitFor("last status", () -> prefs.getPickupStatus() != -1);
        // Chooses a status other than the stored one: Driving (2), or On Duty (3) if Driving is
        // already stored.
        int other = prefs.getPickupStatus() == 2 ? 3 : 2;
        statusBox(home, other).performClick();
        // The click updates the list asynchronously, so the test waits for the redraw before
        // saving.
        waitFor("one choice", () -> statusBox(home, other).isChecked());
        home.findViewById(R.id.btn_save).performClick();
        // Save must store the index synchronously, before the screen changes.
        assertEquals(other, prefs.getPickupStatus());
        waitFor("orders screen", () -> shown(home) instanceof ViewOrdersFragment);
        // runServices lets the started location service run. The wait then polls
        // GetDriverLastStatus until it returns the chosen status's words.
        runServices(home);
        waitFor("status on server", () -> {
            try {
                return STATUSES.get(other).equals(lastStatusOnServer());
            } catch (Exception e) {
                // Checked exceptions from the request are rethrown unchecked, because the wait's
                // lambda cannot throw them.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void dutyListKeepsExactlyOneChoice() throws Exception {
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        // Checking Off Duty and then On Duty must uncheck Off Duty, so only one row is checked at
        // a time.
        statusBox(home, 0).performClick();
        statusBox(home, 3).performClick();
        waitFor("redraw", () -> !statusBox(home, 0).isChecked());
        // A second click on the checked row must leave it checked rather than clear it.
        statusBox(home, 3).performClick();
        waitFor("redraw", () -> statusBox(home, 3).isChecked());
        for (int i = 0; i < 3; i++) {
            assertFalse(statusBox(home, i).isChecked());
        }
        // driverStatus is a static field of HomeActivity_Driver, spelled OnDuty without the space
        // used in STATUSES.
        assertEquals("OnDuty", HomeActivity_Driver.driverStatus);
    }

    @Test
    public void saveWithNoStatusChosenAsksForOne() {
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        // With no status chosen, save only shows a toast and stays on the duty screen.
        home.findViewById(R.id.btn_save).performClick();
        assertEquals("Select Driver Status", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(home) instanceof PickDutyStatusFragment);
    }

    @Test
    public void logoutStopsServiceClearsUserAndShowsLogin() throws Exception {
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        home.findViewById(R.id.nav_logout).performClick();
        // Logout must stop the location service, clear the login and finish the home. Following
        // the next activity leads to SplashActivity, which starts Login because nobody is logged
        // in.
        assertEquals(LocationBackGroundService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertFalse(new SharedPrefManager(home).isLogin());
        assertTrue(home.isFinishing());
        SplashActivity splash = (SplashActivity) follow(home);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        home.onBackPressed();
        assertEquals("Are you sure to exit LoadAccess?", dialogMessage());
        // The exit dialog is shown but not answered, so the home must stay open.
        assertFalse(home.isFinishing());
    }
}
