/*
 * Runs the admin home screen, where a side drawer switches the admin_fragment container between a
 * home screen, an orders list and two map screens. On creation it checks that a location provider
 * is on, then, once three runtime permissions are granted, starts LocationBackGroundService and
 * sends the login details to the server. Home is added at creation and orders on first use; after
 * that both are only shown or hidden, while the map fragments are removed and added again. Two
 * flags remember whether orders was added and whether a track map is showing, so the drawer does
 * not add a fragment twice.
 */
package com.test.load_access.UI;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.load_access.Beans.LocationDriverBeans;
import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.R;
import com.test.load_access.UI.Fragments.Admin.DriversLocationFragment;
import com.test.load_access.UI.Fragments.Admin.HomeFragment;
import com.test.load_access.UI.Fragments.TrackLocationFragment;
import com.test.load_access.UI.Fragments.ViewOrdersFragment;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

public class HomeActivity_Admin extends AppCompatActivity implements View.OnClickListener,
        ComponentCallbacks2 {
    RelativeLayout drawerView;
    LinearLayout mainView;
    private DrawerLayout mDrawerLayout;

    FragmentManager fragmentManager;
    FragmentTransaction ft;
    HomeFragment homeFragment;
    ViewOrdersFragment viewOrdersFragment;
    TrackLocationFragment trackLocationFragment;
    DriversLocationFragment driversLocationFragment;

    SharedPrefManager sharedPrefManager;

    /**
     * True once viewOrdersFragment has been added to the container; from then on the orders entry
     * only shows it instead of adding it again.
     */
    private boolean isAllFragmentAdded = false;
    /**
     * True while the track map opened by openLocationFragment is in place; the home and orders
     * entries clear it because they remove that map.
     */
    private boolean isMapFragmentAdded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home__admin);

        sharedPrefManager = new SharedPrefManager(this);

        // Runs before the fragments are set up; it may show a settings dialog, or go on to the
        // permission check and start the location service.
        checkGPS();
        homeFragment = new HomeFragment();
        trackLocationFragment = new TrackLocationFragment();
        viewOrdersFragment = new ViewOrdersFragment();
        driversLocationFragment = new DriversLocationFragment();

        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        // After a recreation the fragment manager brings back the old fragments, which the fields
        // above no longer reach, so they go and the screen starts again from home.
        for (Fragment restored : fragmentManager.getFragments())
            ft.remove(restored);
        ft.add(R.id.admin_fragment, homeFragment);
        ft.commit();
        initNavDrawer();
        // Orders has not been added in this activity yet, even after a recreation, because the
        // restored fragments were just removed.
        isAllFragmentAdded = false;
    }

    private void initNavDrawer() {

        drawerView = findViewById(R.id.drawerView);
        mainView = findViewById(R.id.mainView);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // The null argument leaves the toggle without a toolbar; the drawer is opened and closed
        // from iv_nav in onClick instead.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                null,
                R.string.app_name, /* "open drawer" description for accessibility */
                R.string.app_name  /* "close drawer" description for accessibility */
        ) {
            // Opening or closing the drawer rebuilds the options menu.
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content by the visible width of the drawer so the two slide
                // together: a 300 px drawer at offset 0.5 shifts mainView 150 px right.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                mainView.setTranslationX(moveFactor);
                // Keeps the drawer drawn above the shifted content while it slides.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }
        };


        mDrawerLayout.addDrawerListener(mDrawerToggle);

        /*------------- Toggle button--------------------*/
        ImageView imageButton = findViewById(R.id.iv_nav);
        imageButton.setOnClickListener(this);

        /*-------------------User name --------------*/
        TextView userName = findViewById(R.id.tv_username);

        // The drawer header shows the stored first and last name, joined by a space.
        userName.setText(sharedPrefManager.getFirstName() + " " + sharedPrefManager.getLastName());

        /*------------------nav drawer text view list--------------*/
        TextView tvHome = findViewById(R.id.nav_home);
        TextView tvViewOrders = findViewById(R.id.nav_view_orders);
        TextView tvTrackLocation = findViewById(R.id.nav_track);
        TextView tvLogout = findViewById(R.id.nav_logout);

        tvHome.setOnClickListener(this);
        tvViewOrders.setOnClickListener(this);
        tvTrackLocation.setOnClickListener(this);
        tvLogout.setOnClickListener(this);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; any other code ends with no action.
        switch (requestCode) {
            case Globals.REQUEST_LOCATION_PERMISSION: {
                // The three results follow the order of the array requested in
                // startLocationService: fine location, coarse location, phone state. All must be
                // granted to start the service. If any is denied nothing happens, and no new
                // request is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    Intent locationIntent = new Intent(this, LocationBackGroundService.class);
                    startService(locationIntent);
                    Globals.sendLoginUserDetailsToServer(this);
                }
                return;
            }
        }
    }

    private void startLocationService() {
        // If all three permissions are already granted, the service starts at once. Otherwise they
        // are requested together, and onRequestPermissionsResult makes the same two calls once
        // they are granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck1 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED
                && permissionCheck1 == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
            Intent locationIntent = new Intent(this, LocationBackGroundService.class);
            startService(locationIntent);
            Globals.sendLoginUserDetailsToServer(this);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE}, Globals.REQUEST_LOCATION_PERMISSION);
        }
    }

    private void checkGPS() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider query that throws is treated like a disabled provider, leaving its flag
        // false.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // With both providers off, the location service is not started from here. The user is
        // offered the system location settings, and Cancel only closes the dialog.
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            Intent myIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    });
            dialog.setNegativeButton(getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                        }
                    });
            dialog.show();
        } else {

            // At least one provider is on, so the flow goes on to the permission check.
            startLocationService();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_nav:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;

            case R.id.nav_home:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                // Each navigation builds a new transaction in the shared ft field. Home is only
                // hidden and shown, never removed, so it keeps its state; both maps are removed,
                // so the map flag is cleared.
                ft = fragmentManager.beginTransaction();
                ft.hide(viewOrdersFragment);
                ft.remove(trackLocationFragment);
                ft.remove(driversLocationFragment);
                ft.show(homeFragment);
                ft.commit();
                isMapFragmentAdded = false;
                break;
            case R.id.nav_view_orders:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // The first visit adds the orders fragment and later visits only show it;
                // isAllFragmentAdded is set in the same step, so the add happens at most once.
                if (isAllFragmentAdded) {
                    ft = fragmentManager.beginTransaction();
                    ft.hide(homeFragment);
                    ft.remove(trackLocationFragment);
                    ft.remove(driversLocationFragment);
                    ft.show(viewOrdersFragment);
                    ft.commit();
                    isMapFragmentAdded = false;
                } else {
                    ft = fragmentManager.beginTransaction();
                    ft.add(R.id.admin_fragment, viewOrdersFragment);
                    ft.hide(homeFragment);
                    ft.remove(trackLocationFragment);
                    ft.remove(driversLocationFragment);
                    ft.show(viewOrdersFragment);
                    ft.commit();
                    isAllFragmentAdded = true;
                    isMapFragmentAdded = false;
                }
                break;
            case R.id.nav_track:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // While a track map is already showing, choosing it again does nothing, so a
                // second map is not stacked in the container.
                if(!isMapFragmentAdded) {
                    openLocationFragment();
                }
                break;

            case R.id.nav_logout:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                Globals.Logout(this);
                break;

        }
    }

    /**
     * Shows the drivers map over the hidden home and orders screens and removes any track map. The
     * list goes in as a Serializable argument under LatLongList, with isDriversTrack true; a null
     * list means this call sets no arguments.
     */
    public void openDriversLocationFragment(ArrayList<LocationDriverBeans> latLngArrayList) {

        // The field is filled in onCreate; this creates a fragment only if it is still null.
        if (driversLocationFragment == null) {
            driversLocationFragment = new DriversLocationFragment();
        }
        ft = fragmentManager.beginTransaction();
        ft.hide(viewOrdersFragment);
        ft.hide(homeFragment);
        ft.remove(trackLocationFragment);
        ft.add(R.id.admin_fragment, driversLocationFragment);
        ft.commit();
        Bundle bundle = new Bundle();
        if (latLngArrayList != null) {
            bundle.putBoolean("isDriversTrack", true);
            bundle.putSerializable("LatLongList", latLngArrayList);
            driversLocationFragment.setArguments(bundle);
        }
    }

    public void openLocationFragment () {
        // A new instance is made each time, so the map starts fresh; the field then names this
        // instance, and later remove calls act on it.
        trackLocationFragment = new TrackLocationFragment();
        ft = fragmentManager.beginTransaction();
        ft.remove(driversLocationFragment);
        ft.hide(viewOrdersFragment);
        ft.hide(homeFragment);

        ft.add(R.id.admin_fragment, trackLocationFragment);
        ft.commit();
        isMapFragmentAdded = true;
        Bundle bundle = new Bundle();
        // Unlike the drivers map, this one gets isDriversTrack false and no location list.
        bundle.putBoolean("isDriversTrack", false);
        trackLocationFragment.setArguments(bundle);
    }

    @Override

    public void onBackPressed() {
        // Back asks for confirmation first: Yes finishes the activity and No only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit LoadAccess")
                .setMessage("Are you sure to exit LoadAccess?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity_Admin.this.finish();

                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Only asks the runtime for a collection; it may run later or not at all.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every level, including unknown ones, ends in break, so no memory is released here.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                break;

            case TRIM_MEMORY_RUNNING_MODERATE:
                break;

            case TRIM_MEMORY_RUNNING_LOW:
                break;

            case TRIM_MEMORY_RUNNING_CRITICAL:
                break;

            case TRIM_MEMORY_BACKGROUND:
                break;

            case TRIM_MEMORY_MODERATE:
                break;

            case TRIM_MEMORY_COMPLETE:
                break;

            default:
                break;
        }
    }
}
