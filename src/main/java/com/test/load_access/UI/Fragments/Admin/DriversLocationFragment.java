/*
 * Shows a map with one marker per driver, taken from the serializable list passed in the arguments
 * under "LatLongList". onCreateView reads that list and asks the child map fragment for its map.
 * onMapReady then places the markers. A separate static helper requests current weather conditions
 * for a coordinate through Ion and reads them from the JSON reply. A static accessor hands out one
 * shared DriverLogFragment.
 */
package com.test.load_access.UI.Fragments.Admin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.test.load_access.Beans.LocationDriverBeans;
import com.test.load_access.R;
import com.test.load_access.UI.Fragments.Driver.DriverLogFragment;
import com.test.load_access.Utils.Globals;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriversLocationFragment extends Fragment implements OnMapReadyCallback {


    private GoogleMap mMap;
    /**
     * Holds only the most recently added marker, because each call of setMarkers overwrites it.
     */
    Marker marker;
    private static DriverLogFragment instance;
    private ArrayList<LocationDriverBeans> latLngArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.drivers_location_fragment,container,false);
        if(getArguments()!=null){
            Bundle bundle=getArguments();
            // The loop in onMapReady reads this list, so the fragment expects to be created with
            // this argument.
            latLngArrayList= (ArrayList<LocationDriverBeans>) bundle.getSerializable("LatLongList");
        }

        SupportMapFragment mapFragment= (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, on this fragment as the callback.
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        // Markers are added in list order, and each one moves the camera, so the view ends on the
        // last driver in the list.
        for(LocationDriverBeans latLngBeans:latLngArrayList){
            setMarkers(latLngBeans);
        }

    }

    private void setMarkers(LocationDriverBeans driver) {

        LatLng latLng = new LatLng(driver.getLatitude(),driver.getLongitude());

        marker=mMap.addMarker(new MarkerOptions().position(latLng).title(driver.getTitle())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
        );
        // The camera jumps to the point, then animates to zoom level 6 centred on that same point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,6));

    }






    private static void getWeatherData(String latitude, String longitude, final Activity activity) throws URISyntaxException {

        // The coordinates go inside parentheses in the text condition: latitude "12.5" and
        // longitude "77.1" give text="(12.5,77.1)".
        String query="select item.condition from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"("+latitude + ","+longitude + ")\")";
        // Only spaces are percent-encoded; other characters in the query, such as quotes and
        // parentheses, are appended as they are.
        String url=Globals.YAhooApi_Weather+query.replaceAll(" ","%20");


        Builders.Any.B requestBuilder=Ion.with(activity).load("GET", url);
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String json) {

                if(e==null&&json!=null){

                    try {

                        JSONObject jsonObject=new JSONObject(json);
                        // The reply is walked as query, results, channel, item, condition, and any
                        // missing level throws JSONException, which is printed and dropped.
                        JSONObject queryObj=jsonObject.getJSONObject("query");
                        JSONObject resultObj=queryObj.getJSONObject("results");
                        JSONObject channelObj=resultObj.getJSONObject("channel");
                        JSONObject itemObj=channelObj.getJSONObject("item");
                        JSONObject conditionObj=itemObj.getJSONObject("condition");

                        String weather_code=conditionObj.getString("code");
                        String weather_date=conditionObj.getString("date");
                        String weather_temp=conditionObj.getString("temp");
                        String weather_text=conditionObj.getString("text");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }



                }else {
                    // Shown for a transport error or an empty reply, but not when the JSON has the
                    // wrong shape.
                    Toast.makeText(activity, "Unable to connect weather Api", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Creates the DriverLogFragment on the first call and keeps it in the static field, so every
     * later call returns that same object.
     */
    public static DriverLogFragment getInstance() {
        if(instance==null){
            instance=new DriverLogFragment();
            return instance;
        }
        return instance;
    }
}
