/*
 * Driver home screen that shows one fragment at a time in driver_fragment and switches between
 * them from a slide-out drawer. On creation it runs a startup chain. First, checkGPS requires a
 * GPS or network location provider. Next, on SDK M and later, startLocationService obtains fine
 * location, coarse location and phone-state permission. Then GetDriverStatus posts the user id to
 * the status endpoint, and its callback maps the returned status to a statusList index, stores it
 * through SharedPrefManager, starts LocationBackGroundService, sends login details and refreshes
 * PickDutyStatusFragment. isLocationStuck links a trip to location settings with onResume, which
 * restarts the chain when the user returns.
 */
package com.test.load_access.UI;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.R;
import com.test.load_access.UI.Fragments.Driver.DriverLogFragment;
import com.test.load_access.UI.Fragments.Driver.PickDutyStatusFragment;
import com.test.load_access.UI.Fragments.TrackLocationFragment;
import com.test.load_access.UI.Fragments.ViewOrdersFragment;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ComponentCallbacks2 to receive onTrimMemory, and View.OnClickListener so that one
 * onClick handles the drawer button and every drawer entry.
 */
public class HomeActivity_Driver extends AppCompatActivity implements View.OnClickListener, ComponentCallbacks2 {

    SharedPrefManager sharedPrefManager;
    FragmentManager fragmentManager;
    /**
     * Static, so one value is shared by every instance and lasts as long as the process; it starts
     * as "Login".
     */
    public static String driverStatus = "Login";
    /**
     * Order matters because the index of the matching entry is what gets saved as the pickup
     * status: Off Duty is 0, Sleeper 1, Driving 2 and On Duty 3. Reordering the list changes the
     * stored values.
     */
    private ArrayList<String> statusList;
    private DrawerLayout mDrawerLayout;
    RelativeLayout drawerView;
    LinearLayout mainView;
    /**
     * Set only when the user is sent to the system location settings, so that onResume knows to
     * run checkGPS again on return.
     */
    Boolean isLocationStuck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home__driver);
        // Runs only on first creation; after a configuration change the fragment manager restores
        // the previous fragment, which this would otherwise replace.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.driver_fragment, PickDutyStatusFragment.getInstance());
            ft.commit();
        }

        statusList = new ArrayList<String>();
        statusList.add("Off Duty");
        statusList.add("Sleeper");
        statusList.add("Driving");
        statusList.add("On Duty");
        // Must be created before checkGPS and initNavDrawer. checkGPS can reach GetDriverStatus
        // synchronously, which reads the user id, and the drawer header reads the names.
        sharedPrefManager = new SharedPrefManager(this);
        checkGPS();
        initNavDrawer();
    }

    /**
     * Registers the drawer toggle as a plain listener with no toolbar, so the visible drawer
     * button is the iv_nav image handled in onClick.
     */
    private void initNavDrawer() {
        drawerView = findViewById(R.id.drawerView);
        mainView = findViewById(R.id.mainView);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, /* no toolbar */
                R.string.app_name, /* "open drawer" description for accessibility */
                R.string.app_name /* "close drawer" description for accessibility */) {

            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the main content sideways in step with the drawer. For example, a
                // slideOffset of 0.5 on a 300-pixel drawer moves it 150 pixels, and a fully open
                // drawer moves it its whole width.
                mainView.setTranslationX(slideOffset * drawerView.getWidth());
                // Keeps the drawer drawn above the shifted main view, then asks for a new layout
                // pass.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        ImageView imageButton = findViewById(R.id.iv_nav);
        imageButton.setOnClickListener(this);

        TextView userName = findViewById(R.id.tv_username);
        userName.setText(sharedPrefManager.getFirstName() + " " + sharedPrefManager.getLastName());
        TextView tvPickupStatus = findViewById(R.id.nav_pickup_status);
        TextView tvViewOrders = findViewById(R.id.nav_view_orders);
        TextView tvTrackLocation = findViewById(R.id.nav_track);
        TextView tvDriverLog = findViewById(R.id.nav_driverlog);
        TextView tvLogout = findViewById(R.id.nav_logout);
        tvPickupStatus.setOnClickListener(this);
        tvViewOrders.setOnClickListener(this);
        tvTrackLocation.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvDriverLog.setOnClickListener(this);

    }

    /**
     * Passing true creates a new dialog and stores it in the field. Passing false dismisses the
     * stored dialog only if one exists and is still showing.
     */
    private void showProgress(boolean isShow) {
        if (isShow)
            dialog = ProgressDialog.show(this, "", "Please wait...");
        else {
            if (dialog != null && dialog.isShowing()) dialog
                    .dismiss();
        }
    }

    private ProgressDialog dialog;

    /**
     * Posts the user id to the driver status endpoint; when the callback runs, it finishes the
     * startup chain whatever the outcome.
     */
    private void GetDriverStatus() {
        showProgress(true);

        Ion.with(HomeActivity_Driver.this)
                .load(Globals.API_GetDriverStatus)
                .setBodyParameter("UserId", sharedPrefManager.getUserId())
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                showProgress(false);
                // A failed request or a null body skips only the status parsing; the steps after
                // this block still run.
                if (e == null && response != null) {

                    Log.e("Status", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // An absent or empty message counts as success, and any non-empty message
                        // leaves the stored pickup status as it was.
                        if (jsonObject.optString("message", "").equalsIgnoreCase("")) {
                            // Matches data.Attribute2 against statusList, ignoring case. For
                            // "driving" the loop stops at index 2 and saves 2, and a value that
                            // matches no entry saves nothing.
                            for (int i = 0; i < statusList.size(); i++) {
                                // A missing or null "data" throws JSONException, so no status is
                                // saved.
                                if (statusList.get(i).equalsIgnoreCase(jsonObject.getJSONObject("data").optString("Attribute2", ""))) {
                                    sharedPrefManager.setPickupStatus(i);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs even after a network error or an unparsable reply, so the background
                // location service starts and the duty status list refreshes with whatever status
                // was already stored.
                Intent i = new Intent(HomeActivity_Driver.this, LocationBackGroundService.class);
                startService(i);
                Globals.sendLoginUserDetailsToServer(HomeActivity_Driver.this);
                PickDutyStatusFragment.getInstance().refreshList();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case Globals.REQUEST_LOCATION_PERMISSION: {
                // Grant results follow the order requested in startLocationService: fine location,
                // coarse location, then phone state. All three must be granted; otherwise the
                // chain stops here and no status is fetched and no service is started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    GetDriverStatus();
                }
                return;
            }

        }
    }

    /**
     * Below SDK M, permissions are granted at install time, so the status fetch starts at once.
     */
    private void startLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED
                    || permissionCheck2 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED
                    ) {
                // The answer goes to onRequestPermissionsResult, so the resume after the prompt must
                // not check again.
                isLocationStuck = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                        Globals.REQUEST_LOCATION_PERMISSION);
            } else {
                isLocationStuck = false;
                GetDriverStatus();
            }
        } else {
            isLocationStuck = false;
            GetDriverStatus();

        }
    }

    /**
     * The menu button toggles the drawer. Every other entry closes the drawer if it is open, and
     * every entry except logout also picks a fragment to swap in below.
     */
    @Override
    public void onClick(View v) {
        Fragment fragmentToLoad = null;

        switch (v.getId()) {
            case R.id.iv_nav:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;

            case R.id.nav_pickup_status:
                fragmentToLoad = PickDutyStatusFragment.getInstance();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.nav_view_orders:
                fragmentToLoad = ViewOrdersFragment.getInstance();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.nav_driverlog:
                fragmentToLoad = DriverLogFragment.getInstance();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.nav_track:
                fragmentToLoad = TrackLocationFragment.getInstance();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.nav_logout:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                Globals.Logout(this);
                break;
        }

        // Stays null for the menu button and for logout, so those clicks change no fragment.
        if (fragmentToLoad != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.driver_fragment, fragmentToLoad);
            ft.commit();
        }

    }

    /**
     * An exception from isProviderEnabled is treated as that provider being off. With neither
     * provider on, the dialog either sends the user to location settings or, on cancel, runs this
     * check again and shows the dialog again at once.
     */
    private void checkGPS() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    isLocationStuck = true;
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    checkGPS();
                }
            });
            dialog.show();
        } else {
            startLocationService();

        }
    }

    /**
     * Replaces the default back handling, so back never leaves this screen directly, and
     * confirming ends the whole process, not just this activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit LoadAccess")
                .setMessage("Are you sure to exit LoadAccess?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HomeActivity_Driver.this.moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }

                }).setNegativeButton("No", null).show();
    }

    /**
     * Public so other classes can switch the content to the orders list; the swap is committed
     * without being added to the back stack.
     */
    public void saveDriverStatus() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.driver_fragment, ViewOrdersFragment.getInstance());
        ft.commit();
    }


    /**
     * System.gc only requests a collection, and the runtime may ignore it.
     */
    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }



    /**
     * Every level, listed or not, reaches a bare break, so no memory is released in response.
     */
    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                break;
            default:
                break;
        }
    }

    /**
     * Results that carry data are forwarded to the ViewOrdersFragment instance; results with null
     * data go no further than the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            data.getStringExtra("ID");
            ViewOrdersFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Second half of the settings round trip: it re-runs checkGPS, and once a provider is on,
     * startLocationService clears isLocationStuck.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isLocationStuck){
            checkGPS();
        }
    }
}
