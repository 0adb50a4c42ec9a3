/*
 * Robolectric tests of the admin home, built on Harness helpers that store a user, set a position,
 * start activities and post to the test server. Each test stores an admin for company 7 or 8, then
 * drives the drawer, lists, dialogs and map markers. waitFor is used for anything asynchronous.
 * The expected driver rows come from the server's own driver listing for company 7, so the
 * assertions follow whatever data the server holds.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.test.load_access.UI.Fragments.Admin.DriversLocationFragment;
import com.test.load_access.UI.Fragments.Admin.HomeFragment;
import com.test.load_access.UI.Fragments.TrackLocationFragment;
import com.test.load_access.UI.Fragments.ViewOrdersFragment;
import com.test.load_access.UI.HomeActivity_Admin;
import com.test.load_access.UI.SplashActivity;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AdminTest extends Harness {
    private HomeActivity_Admin home;

    /**
     * The user and company are stored before the activity starts, because the home reads them at
     * start. The company id is stored as text.
     */
    private ActivityController<HomeActivity_Admin> openHome(String companyId) {
        storeUser(1, Globals.USER_ADMIN, "admin@prairiefreight.test");
        new SharedPrefManager(org.robolectric.RuntimeEnvironment.getApplication()).setCompanyId(companyId);
        // Location is granted before the start, so the home begins with a position.
        grantLocation(41.26, -95.93);
        ActivityController<HomeActivity_Admin> controller = start(HomeActivity_Admin.class, new Intent());
        home = controller.get();
        return controller;
    }

    /**
     * Fragments the manager holds but that are not visible are skipped, so a screen left in the
     * manager is not taken for the current one. Returns the first visible match of the type, or
     * null.
     */
    private <T extends Fragment> T visible(Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) return type.cast(fragment);
        }
        return null;
    }

    @Test
    public void listsTheCompanysDriversAndTracksThem() throws Exception {
        openHome("7");
        RecyclerView list = home.findViewById(R.id.recyleview_homefragment);
        waitFor("drivers", () -> list.getAdapter() != null);
        // The expected rows are read straight from the server, so the list is checked against live
        // data rather than fixed values.
        JSONArray drivers = new JSONObject(post("Login/GetAllDriverLocationsListing?compId=7", "")).getJSONArray("data");
        assertEquals(drivers.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject driver = drivers.getJSONObject(i);
            List<String> row = texts(row(list, i));
            // The first text in a row must be the user line. The status line may sit at any
            // position in the row.
            assertEquals("User: " + driver.getString("FName") + " " + driver.getString("LName"), row.get(0));
            assertTrue(row.contains("Status: " + driver.getString("Attribute2")));
        }

        home.findViewById(R.id.btn_track_drivers).performClick();
        waitFor("drivers map", () -> visible(DriversLocationFragment.class) != null);
        // One marker per driver. The first marker's title must be Dan Driver, so the server data
        // has to list that driver first.
        assertEquals(drivers.length(), map(visible(DriversLocationFragment.class)).getMarkers().size());
        assertEquals("Dan Driver", map(visible(DriversLocationFragment.class)).getMarkers().get(0).getTitle());
    }

    @Test
    public void drawerSwitchesScreensAndLogsOut() throws Exception {
        openHome("7");
        home.findViewById(R.id.nav_view_orders).performClick();
        waitFor("orders", () -> visible(ViewOrdersFragment.class) != null && visible(HomeFragment.class) == null);
        RecyclerView orders = visible(ViewOrdersFragment.class).getView().findViewById(R.id.recyleview_orders);
        // Waits for exactly 17 order rows for company 7.
        waitFor("company orders", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 17);
        home.findViewById(R.id.nav_track).performClick();
        waitFor("track", () -> visible(TrackLocationFragment.class) != null && visible(ViewOrdersFragment.class) == null);
        home.findViewById(R.id.nav_home).performClick();
        waitFor("home", () -> visible(HomeFragment.class) != null && visible(TrackLocationFragment.class) == null);

        // Logout must clear the login at once and open SplashActivity, not Login directly.
        home.findViewById(R.id.nav_logout).performClick();
        assertFalse(new SharedPrefManager(home).isLogin());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatingShowsOneHomeAndTheDrawerStillSwitches() throws Exception {
        ActivityController<HomeActivity_Admin> controller = openHome("7");
        // recreate rebuilds the activity the way a rotation does. A count above one means a
        // restored HomeFragment and a fresh one were both added.
        home = controller.recreate().get();
        long homes = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count();
        assertEquals(1, homes);
        home.findViewById(R.id.nav_view_orders).performClick();
        waitFor("orders alone", () -> visible(ViewOrdersFragment.class) != null && visible(HomeFragment.class) == null);
    }

    @Test
    public void backAsksAndLeavesOnYes() {
        openHome("7");
        home.onBackPressed();
        assertEquals("Are you sure to exit LoadAccess?", dialogMessage());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work from the click before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedDriversAnswerLeavesTapToRetry() throws Exception {
        openHome("8");
        // For company 8 the failed driver answer shows this text. Clicking it must bring the
        // progress bar back.
        View retry = home.findViewById(R.id.tv_nodata_error);
        waitFor("retry text", () -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar).getVisibility());
    }
}
