/*
 * Covers the driver's order list and the steps launched from it. openOrders brings up a driver
 * home with a position and waits for the first page of orders. Tests then tap row buttons, confirm
 * the dialog and follow the screens the home starts: signing, the BOL page and the POD photo.
 * Server state is checked separately by posting to the test server, either through savedImages or
 * directly. Paging, the thread hand-off, leaving the screen early and the missing-position case
 * are covered as well.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.load_access.UI.Fragments.Driver.DriverLogFragment;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.UI.PODActivity;
import com.test.load_access.UI.ShowWebView;
import com.test.load_access.UI.SignActivity;
import com.test.load_access.Utils.Globals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends Harness {
    /**
     * Set in each test by openOrders, driverHomeAt or launch; showOrders and the signing test read
     * it.
     */
    private HomeActivity_Driver home;

    /** Opens a driver's orders from the driver home once the service has a position. */
    private RecyclerView openOrders(int driverId) throws Exception {
        // Every test using this helper starts from the same granted position.
        home = driverHomeAt(driverId, 41.59, -93.62);
        return showOrders();
    }

    private RecyclerView showOrders() throws Exception {
        home.findViewById(R.id.nav_view_orders).performClick();
        // The list view appears before its data, so the second wait holds off until the first page
        // has filled the adapter.
        waitFor("orders", () -> home.findViewById(R.id.recyleview_orders) != null);
        RecyclerView list = home.findViewById(R.id.recyleview_orders);
        waitFor("orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // row() scrolls the position into view first, so rows beyond the screen can be read too.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The images the server keeps for a driver 2 order of the first page. */
    private static JSONArray savedImages(String shipment) throws Exception {
        // Always asks for driver 2's first page of 17, so only orders on that page can be found;
        // any other shipment ends in an AssertionError.
        JSONArray page = new JSONArray(post("Login/GetOrderListing?model", "CompanyId=7&PageIndex=1&PageSize=17&driverId=2"));
        for (int i = 0; i < page.length(); i++) {
            JSONObject order = page.getJSONObject(i).getJSONObject("Shipment");
            if (order.getString("SHIPMENT_N").equals(shipment)) return order.getJSONArray("lstBOLImages");
        }
        throw new AssertionError(shipment + " not listed");
    }

    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's click posted to the main looper before the test reads
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSeventeenThenLoadsMoreOnScrolling() throws Exception {
        RecyclerView list = openOrders(2);
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Order ID #:  SHP1001", text(list, 0, R.id.tv_loadId));
        // Scrolling far past the end asks for the next page; a total of 20 means it added 3
        // orders, with SHP1018 first at position 17.
        list.scrollBy(0, 100000);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("Order ID #:  SHP1018", text(list, 17, R.id.tv_loadId));
    }

    @Test
    public void scrollingToTheEndShowsEachOrderOnce() throws Exception {
        RecyclerView list = openOrders(2);
        list.scrollBy(0, 100000);
        waitFor("second page", () -> list.getAdapter().getItemCount() >= 20);
        // The extra second gives any repeated page request time to land, so a duplicate would push
        // the count past 20.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the list to settle", () -> System.currentTimeMillis() > settled);
        assertEquals(20, list.getAdapter().getItemCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("Order ID #:  SHP" + (1001 + i), text(list, i, R.id.tv_loadId));
        }
    }

    @Test
    public void aLaterPageReachesTheShownListOnlyOnTheMainThread() throws Exception {
        RecyclerView list = openOrders(2);
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected here instead of being run, so the test decides
        // when the page is parsed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        list.scrollBy(0, 100000);
        waitFor("second page parse", () -> !background.isEmpty());
        // Running the parse on the test thread must leave the count at 17; the list grows only
        // once waitFor idles the main looper.
        background.remove(0).run();
        assertEquals(17, list.getAdapter().getItemCount());
        waitFor("second page", () -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void leavingOrdersBeforeTheyArriveIsQuiet() throws Exception {
        home = driverHomeAt(2, 41.59, -93.62);
        home.findViewById(R.id.nav_view_orders).performClick();
        // Each switch is committed right away, so the orders fragment is gone before its answer
        // can arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.nav_driverlog).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the orders answer", () -> System.currentTimeMillis() > settled);
        // The test passes if the late answer throws nothing and the log fragment is still the one
        // shown.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.driver_fragment) instanceof DriverLogFragment);
    }

    @Test
    public void rowStatusComesFromSavedImagesTypeThenVar2LaterWins() throws Exception {
        RecyclerView list = openOrders(3);
        // Driver 3's first three rows start in three different states; row 2 hides its pickup
        // button and shows a delivery one.
        assertEquals("PICK Departure", text(list, 0, R.id.btn_pickup));
        assertEquals("PICK Arrival", text(list, 1, R.id.btn_pickup));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_pickup).getVisibility());
        assertEquals("DELIVERY Departure", text(list, 2, R.id.btn_delivery));
    }

    @Test
    public void pickArrivalTurnsIntoPickDepartureOnTheRightRow() throws Exception {
        RecyclerView list = openOrders(2);
        assertEquals("PICK Arrival", text(list, 0, R.id.btn_pickup));
        // A snapshot of row 1's visible texts, used to prove that the tap changes only row 0.
        String otherRow = texts(row(list, 1)).toString();
        row(list, 0).findViewById(R.id.btn_pickup).performClick();
        confirm();
        waitFor("new status", () -> "PICK Departure".equals(text(list, 0, R.id.btn_pickup)));
        assertEquals(otherRow, texts(row(list, 1)).toString());
        // Read back from the server, apart from what the app shows.
        JSONObject step = savedImages("SHP1001").getJSONObject(0);
        assertEquals("PKUP", step.getString("ImageType"));
        assertEquals("PKUP_IN", step.getString("var2"));
    }

    @Test
    public void statusChangeBeforeAnyPositionAsksToTryAgain() throws Exception {
        storeUser(3, Globals.USER_DRIVER, "driver2@prairiefreight.test");
        home = launch(HomeActivity_Driver.class, new Intent()); // location not yet allowed, so no position
        RecyclerView list = showOrders();
        assertEquals("PICK Arrival", text(list, 1, R.id.btn_pickup));
        row(list, 1).findViewById(R.id.btn_pickup).performClick();
        confirm();
        // The tapped row keeps its old label, because the step needs a position.
        assertEquals("Location not found yet, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("PICK Arrival", text(list, 1, R.id.btn_pickup));
    }

    @Test
    public void signingAfterPickDepartureReturnsDeliveryArrival() throws Exception {
        // Saving a PKUP_IN image first puts SHP1002, which is row 1 for driver 2, at PICK
        // Departure before the list loads.
        post("Login/SaveBOLImage?SaveBOLImage", "SHIPMENT_N=SHP1002&ImageType=PKUP&var2=PKUP_IN");
        RecyclerView list = openOrders(2);
        assertEquals("PICK Departure", text(list, 1, R.id.btn_pickup));
        row(list, 1).findViewById(R.id.btn_pickup).performClick();
        confirm();
        ShadowActivity.IntentForResult signing = shadowOf(home).getNextStartedActivityForResult();
        // Departure starts SignActivity for a result under request code 3000, and the status
        // changes only once that result returns.
        assertEquals(3000, signing.requestCode);
        SignActivity sign = launch(SignActivity.class, signing.intent);

        sign.findViewById(R.id.btn_upload).performClick();
        // An empty pad is refused before any upload.
        assertEquals("Please sign first!", ShadowToast.getTextOfLatestToast());
        // The drawing view is the first child of sign_pad; down, move and up from (10,10) to
        // (80,60) draw one stroke.
        View pad = ((ViewGroup) sign.findViewById(R.id.sign_pad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 80, 60, 0));
        sign.findViewById(R.id.btn_upload).performClick();
        waitFor("upload", sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());

        // The sign result is handed back to the home by hand, as the system would do, and this
        // triggers the status update.
        shadowOf(home).receiveResult(signing.intent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        waitFor("new status", () -> "DELIVERY Arrival".equals(text(list, 1, R.id.btn_delivery)));
        JSONArray images = savedImages("SHP1002");
        // The newest saved image closes the pickup with var2 PKUP_OUT.
        assertEquals("PKUP_OUT", images.getJSONObject(images.length() - 1).getString("var2"));
    }

    @Test
    public void bolButtonLoadsTheOrdersPage() throws Exception {
        RecyclerView list = openOrders(2);
        row(list, 0).findViewById(R.id.iv_bol).performClick();
        ShowWebView page = launch(ShowWebView.class, shadowOf(home).getNextStartedActivity());
        // ShowWebView's content is the web view itself, its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(HOST_URL + "Login/ShowBOLImages?SHIPMENT_N=SHP1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void podUploadsTheOrdersPhotoWithNotes() throws Exception {
        RecyclerView list = openOrders(2);
        // Row 2 holds SHP1003, the order whose page is checked below.
        row(list, 2).findViewById(R.id.iv_pod).performClick();
        // Granted before the launch so that PODActivity finds them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PODActivity pod = launch(PODActivity.class, shadowOf(home).getNextStartedActivity());

        pod.findViewById(R.id.btn_upload).performClick();
        assertEquals("Take or Select Photo!", ShadowToast.getTextOfLatestToast());
        pod.findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(pod).getNextStartedActivityForResult().intent;
        // The camera result arrives with a 40 by 30 bitmap in its data extra.
        shadowOf(pod).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        ((EditText) pod.findViewById(R.id.et_notes)).setText("Left at dock 3");
        pod.findViewById(R.id.btn_upload).performClick();
        // The upload's progress dialog shows first; the answer comes in the alert after it.
        waitFor("answer", () -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
        assertEquals("Saved successfully", dialogMessage());
        // The notes must reach the server together with the photo.
        assertTrue(post("Login/ShowBOLImages", "SHIPMENT_N=SHP1003").contains("Left at dock 3"));
        // The preview's bitmap must still be usable after the upload.
        assertFalse(((BitmapDrawable) ((ImageView) pod.findViewById(R.id.imageview)).getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void podBackLeavesWhenCameraIsRefused() {
        PODActivity pod = launch(PODActivity.class, new Intent().putExtra("SHIPMENT_N", "SHP1003"));
        // Both permissions come back as -1, which is PackageManager.PERMISSION_DENIED.
        pod.onRequestPermissionsResult(PODActivity.REQUEST_CAMERA_PERMISION, new String[2], new int[]{-1, -1});
        pod.findViewById(R.id.nav_back).performClick();
        assertTrue(pod.isFinishing());
    }
}
