/*
 * Holds app-wide constants (user types, server endpoint URLs, image type codes) and static helpers
 * shared by the screens: network and email checks, reverse geocoding, logout, a Fahrenheit
 * conversion and two Ion-based posts to the server. The shared static lastLocation feeds both
 * posts, which turn it into an address with getCompleteAddressString and attach its coordinates.
 * sendLoginUserDetailsToServer repeats a device-details post on a timer until the server reports
 * success. ChangeStatus posts one shipment status and reports back through a Reload callback.
 * Logout stops the location service, clears stored preferences and returns to the splash screen.
 */
package com.test.load_access.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Interface.Reload;
import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.UI.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Globals {

    public static final int USER_ADMIN = 1;
    public static final int USER_DRIVER = 2;

    /**
     * Read once when the class is initialized, and every API constant below is built from it at
     * that moment, so setting the property later changes none of them.
     */
    public static final String Host_URL = System.getProperty("load_access.host_url", "https://www.freight-portal.example/api/");
    public static final String API_Login = Host_URL + "Login/Login?model";
    public static final String API_GetOrderList = Host_URL + "Login/GetOrderListing?model";
    public static final String API_PostDriverPunch = Host_URL + "Login/PunchDriverLocation?model";
    public static final String API_SendUserDeviceDetails = Host_URL + "Login/PostUserDeviceDetail";


    /**
     * Ends with '=' so the caller appends the company id; API_ShowBOLImages likewise expects a
     * shipment number appended.
     */
    public static final String API_GetAllDriversDetails = Host_URL + "Login/GetAllDriverLocationsListing?compId=";
    public static final String API_PostDriverStatus = Host_URL + "Attendance/PostAttendance";
    public static final String API_GetDriverLog = Host_URL + "PostTruck/GetDriverSummeryListing";
    public static final String API_GetDriverStatus = Host_URL + "login/GetDriverLastStatus";
    public static final String API_CHANGESTATUS = Host_URL + "Login/SaveBOLImage?SaveBOLImage";

    public static final String API_SaveBOLImage = Host_URL + "Login/SaveBOLImage?objImage";
    public static final String API_ShowBOLImages = Host_URL + "Login/ShowBOLImages?SHIPMENT_N=";

    /**
     * These codes are sent as ImageType or compared with ChangeStatus's type argument, where only
     * PKUP_IN and DLV_IN choose a refresh label.
     */
    public final static String ImageType_POD = "POD";
    public final static String ImageType_PickUP = "PKUP";
    public final static String ImageType_Delivery = "DLV";
    public final static String ImageType_Pick_In="PKUP_IN";
    public final static String ImageType_Pick_Out="PKUP_OUT";
    public final static String ImageType_Delivery_In="DLV_IN";
    public final static String ImageType_Delivery_Out="DLV_OUT";

    public static final String YAhooApi_Weather=System.getProperty("load_access.weather_url", "https://query.yahooapis.com/v1/public/yql?q=");
    public static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Last known position shared by every helper here, null until something stores a fix; read on
     * each device-details tick and by ChangeStatus.
     */
    public static Location lastLocation=null;
    /**
     * The device-details timer running now. A new one replaces it, so only one reports at a time.
     */
    private static Timer userDetailsTimer;



    //Return true if Internet is Available
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline, as does a network that is present but not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    //Return true if Valid Email Id is given
    public static final boolean isValidEmailId(CharSequence target)
    {
        // Null, empty and whitespace-only input is rejected before the pattern runs, so "  " gives
        // false.
        if (target == null || target.toString().trim().length() == 0)
            return false;
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }
    //Return true if lastLocation is non-empty
    public static boolean isLocationNonEmpty()
    {
        // A coordinate of exactly 0.0 on either axis counts as empty, so a fix at latitude 0.0,
        // longitude 10.5 returns false; isLocationMissing checks only for null.
        return (lastLocation!=null && lastLocation.getLongitude() != 0.0 && lastLocation.getLatitude() != 0.0)?true:false;
    }
    /**
     * True, after telling the user, while no position has been stored yet; nothing that needs one
     * is posted then.
     */
    public static boolean isLocationMissing(Context context) {
        if (lastLocation != null)
            return false;
        Toast.makeText(context, "Location not found yet, please try again", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Only starts when a user is logged in with a non-blank email. Each tick posts the device
     * details, and the timer stops once the reply's "message" contains "successfully", once the
     * activity is finished or destroyed (logout or leaving the app), or when a later call starts
     * another timer.
     */
    public static void sendLoginUserDetailsToServer(final Activity activity)
    {
        final SharedPrefManager sharedPrefManager=new SharedPrefManager(activity);
        // Without the login flag and a non-blank email no timer is created and the call does
        // nothing.
        if(sharedPrefManager.isLogin() && sharedPrefManager.getUserEmail()!=null && sharedPrefManager.getUserEmail().trim().length()>0)
        {
            // The Handler binds to the calling thread's Looper, so the posted work (geocoding and
            // building the request) runs there rather than on the Timer's own background thread.
            final Handler handler = new Handler();
            final Timer timer = new Timer();
            // The previous timer is cancelled before the new one is stored, so two timers never
            // post at once.
            if (userDetailsTimer != null)
                userDetailsTimer.cancel();
            userDetailsTimer = timer;
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    // Checked on the Timer thread before anything is posted; a finishing or
                    // destroyed activity cancels this timer, so no further ticks run.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        timer.cancel();
                        return;
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // A tick with no usable position posts nothing and simply waits
                                // for the next tick.
                                if(Globals.isLocationNonEmpty()) {
                                    // If geocoding yields nothing, the text of the raw coordinates
                                    // is sent as Location instead.
                                    String address = getCompleteAddressString(activity, Globals.lastLocation.getLatitude(), Globals.lastLocation.getLongitude());
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                                    SimpleDateFormat timeStampSDF = new SimpleDateFormat("HH:mm:ss");

                                    String formattedDate = df.format(c.getTime());
                                    String formattedTime=timeStampSDF.format(c.getTime());

                                    // The login state is checked again on every tick.
                                    if(sharedPrefManager.isLogin() && sharedPrefManager.getUserEmail()!=null && sharedPrefManager.getUserEmail().trim().length()>0)
                                    {
                                        String url = Globals.API_SendUserDeviceDetails;
                                        Ion.with(activity)
                                                .load(url)
                                                .setBodyParameter("UserName", sharedPrefManager.getUserEmail())
                                                .setBodyParameter("LoginDate", formattedDate)
                                                .setBodyParameter("LoginTime", formattedTime)
                                                .setBodyParameter("Location", address)
                                                .setBodyParameter("DeviceType", "Android")
                                                .setBodyParameter("DeviceNumber", getDeviceId(activity))
                                                .setBodyParameter("Comments", "Testing via Android Device")
                                                .setBodyParameter("latitude",String.valueOf(Globals.lastLocation.getLatitude()))
                                                .setBodyParameter("longitude", String.valueOf(Globals.lastLocation.getLongitude()))
                                                .asString()
                                                .setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String result) {

                                                        // A failed request or a null body leaves the timer
                                                        // running, so the next tick retries.
                                                        if (e == null && result != null) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(result);
                                                                String msg = jsonObject.getString("message");
                                                                // Case-insensitive substring match: a message "Saved
                                                                // Successfully" stops the timer, while "Save failed"
                                                                // is logged and the post repeats 7 seconds later.
                                                                if (msg.toLowerCase().contains("successfully")) {
                                                                    Log.d("PostUserDevice", "sucess");
                                                                    // Cancelling stops all future ticks; purge drops the
                                                                    // cancelled task from the timer's queue.
                                                                    timer.cancel();
                                                                    timer.purge();
                                                                } else {
                                                                    Log.e("PostUserDevice", "fail:"+msg);
                                                                }
                                                            } catch (JSONException e1) {
                                                                // A reply that is not JSON or lacks a "message" key
                                                                // is only logged, and the timer keeps retrying.
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception on this tick is logged here; the timer itself
                                // keeps running.
                                Log.e("PostUserDevice", "fail:" + e);
                            }
                        }
                    });
                }
            };

            // Delay 0 runs the first tick at once; later ticks follow every 7000 ms.
            timer.schedule(doAsynchronousTask, 0, 7000); //retry every 7 seconds until the server confirms
        }
    }

    private static String getDeviceId(Context context) {
        final TelephonyManager mTelephony=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id;
        // When the telephony id is null, the ANDROID_ID from secure settings is used instead.
        if(mTelephony.getDeviceId() != null) {
             id = mTelephony.getDeviceId();
        }else{
            id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    //Returns a formatted address for the given coordinates
    public static String getCompleteAddressString(Context context,double LATITUDE, double LONGITUDE) throws Exception {
        // Returned unchanged when no address is found, giving readable text of the raw
        // coordinates.
        String strAdd = "Unable to find location : Latitude : "+LATITUDE+",Longitude : "+LONGITUDE;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one match.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw; the catch below then leaves the coordinate
                // text as the result.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // Address lines are joined with ',' and the last ends with '.', so lines "A" and
                // "B" give "A,B.".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {

                    if(i==returnedAddress.getMaxAddressLineIndex()){
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(".");
                    }
                    else{
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    }
                }
                strAdd = strReturnedAddress.toString();
                Log.w("address", "" + strReturnedAddress.toString());
            } else {
                Log.w("address", "No Address returned!");
            }
        } catch (Exception e) {
            // Any lookup failure inside the try is only logged, and the fallback text is returned.
            e.printStackTrace();
            Log.w("address", "Canont get Address!");
        }
        return strAdd;
    }


    public static void Logout(final Activity activity) {

        try{
            // The location service is stopped first; a failure here is swallowed so logout still
            // clears preferences and leaves the screen.
            Intent myService = new Intent(activity, LocationBackGroundService.class);
            activity.stopService(myService);

        }catch(Exception e){}
        SharedPrefManager sharedPrefManager=new SharedPrefManager(activity);
        // Clears every stored preference including the login flag, so a running device-details
        // timer posts nothing on its later ticks.
        sharedPrefManager.Logout();
        Intent i = new Intent(activity,SplashActivity.class);
        activity.startActivity(i);
        // Finishing this activity also stops a device-details timer that was started with it, at
        // its next tick.
        activity.finish();
    }

    //Convert fahrenheit_Celsius
    public  static double convertFahrenheit_Celsius(double fahrenheit) {
        // 0.5556 approximates 5/9, so 212 gives (212 − 32) × 0.5556 = 100.008 rather than exactly
        // 100.
        double celsius=(fahrenheit-32)*0.5556;
        return celsius;
    }



    //Posts a status change for a shipment to the server using Ion
    public static void ChangeStatus(final ProgressDialog progressDialog, final Context context, final String id, final String imageUploadType,final String companyId,final String userId,final String shipment_N,final Reload reload,final String type) {
        // Only a null location blocks the post, so coordinates of 0.0 pass; the caller's dialog is
        // dismissed so it does not stay on screen.
        if (isLocationMissing(context)) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            return;
        }
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeStampSDF=new SimpleDateFormat("yyyyMMddHHmmss");

        String formattedDate = df.format(c.getTime());
        String timeStamp=timeStampSDF.format(c.getTime());
        final double lat=lastLocation.getLatitude();
        final double longt=lastLocation.getLongitude();

        String addr="";
        try {
             // If the lookup throws, the post still goes out with an empty Location.
             addr=getCompleteAddressString(context,lat,longt);
        } catch (Exception e) {

            e.printStackTrace();
        }
        final String address=addr;

        String url = Globals.API_CHANGESTATUS;
        // The body reuses the image-upload fields with empty image data and name; the status type
        // goes in var2 and var3 is fixed at "1".
        Ion.with(context)
                .load(url)
                .setBodyParameter("ImgString", "")
                .setBodyParameter("CompId", companyId)
                .setBodyParameter("UserId", userId)
                .setBodyParameter("SHIPMENT_N", shipment_N)
                .setBodyParameter("ImageType", imageUploadType)
                .setBodyParameter("ImageName", "")
                .setBodyParameter("Location", address)
                .setBodyParameter("Latitude", String.valueOf(lat))
                .setBodyParameter("Longitude", String.valueOf(longt))
                .setBodyParameter("DeliveryTime", formattedDate)
                .setBodyParameter("Notes", "")

                .setBodyParameter("var2", type)
                .setBodyParameter("var3","1")

                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Only an error with no body takes this early branch; an error that still
                        // carries a body falls through to the parsing below.
                        if (e != null && result == null) {
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            Toast.makeText(context, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The key here is "Message" with a capital M, unlike "message"
                                    // in the device-detail reply. A missing key throws
                                    // JSONException, which skips the refresh and shows the
                                    // not-responding toast.
                                    String msg = jsonObject.getString("Message");
                                    // Only PKUP_IN and DLV_IN choose a label; every other type
                                    // refreshes with an empty string.
                                    String resp="";
                                    if (type.equalsIgnoreCase(ImageType_Pick_In)){
                                        resp="PICK Departure";
                                    }else if(type.equalsIgnoreCase(ImageType_Delivery_In)){
                                        resp="DELIVERY Departure";
                                    }


                                    // Reached only after the reply parsed, so the caller's list
                                    // refreshes before the server's message is shown.
                                    reload.onRefresh(id,resp);

                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                                    return;
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(context, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });


    }



}
