/*
 * Shows a map in a child SupportMapFragment in one of two modes chosen by fragment arguments. In
 * driver mode it puts a marker on each position from the "LatLongList" argument. Otherwise it
 * shows one marker at Globals.lastLocation and fetches the weather there, filling the temperature
 * and date views from the JSON reply. The map, marker, activity, views and mode live in static
 * fields so the static setMarker and the weather callback can reach them. onViewCreated fills
 * these fields before getMapAsync leads to onMapReady, and onDestroyView and onDetach clear them
 * again.
 */
package com.test.load_access.UI.Fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import com.test.load_access.Beans.LocationDriverBeans;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLocationFragment extends Fragment  implements OnMapReadyCallback{

    /**
     * Null until onMapReady runs and again after onDestroyView or onDetach; setMarker draws
     * nothing while it is null.
     */
    private static GoogleMap mMap;
    private static TextView tv_Temperature;
    private static TextView tv_date;
    /**
     * setMarker removes this marker before adding the next one; setMarkers overwrites it with each
     * added marker, so it then holds only the last driver marker.
     */
    static Marker marker;
    /**
     * Context for the weather request and its Toast; when it is null, setMarker draws the marker
     * but skips the weather request.
     */
    private static Activity activity;
    /**
     * Static, so it reflects the most recent onViewCreated; while it is true, setMarker returns
     * without doing anything.
     */
    private static boolean isDriversTrack;
    /**
     * Set only after the driver list has been drawn, so a later onMapReady on the same view does
     * not add the markers twice.
     */
    private boolean isMarkerSet;
    private static TrackLocationFragment instance;



    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_Temperature=view.findViewById(R.id.tv_temp);
        tv_date=view.findViewById(R.id.tv_weather_date);
        isMarkerSet=false;
        isDriversTrack=false;
        // Without arguments the mode stays false and the fragment shows the current location.
        if(getArguments()!=null) {
            isDriversTrack = getArguments().getBoolean("isDriversTrack",false);
            if(isDriversTrack){
                // The cast is unchecked and the value may be null; onMapReady checks for null
                // before drawing.
                latLngArrayList= (ArrayList<LocationDriverBeans>) getArguments().getSerializable("LatLongList");
            }
        }
        activity=getActivity();
        // getMapAsync calls onMapReady later, so the mode and list must already be set above.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the static references to the detached view and activity; any setMarker call
        // after this does nothing.
        mMap=null;
        activity=null;
        marker=null;
        tv_Temperature=null;
        tv_date=null;
    }

    private ArrayList<LocationDriverBeans> latLngArrayList;

    public TrackLocationFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_track_location, container, false);
        return rootView;
    }






    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Each setMarkers call moves the camera, so the view ends on the last list entry; a null
        // list leaves isMarkerSet false.
        if(isDriversTrack){
            if(!isMarkerSet){
                if(latLngArrayList!=null) {
                    for (LocationDriverBeans data : latLngArrayList) {
                        LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                        setMarkers(latLng);
                    }
                    isMarkerSet=true;
                }
            }
        }else{
            setMarker(Globals.lastLocation,true);
        }

    }




    /**
     * Redraws the current-location marker at the given location and requests the weather there,
     * but only outside driver mode, when Globals reports a location and the map is ready. The
     * camera first jumps to the point and then animates to zoom 7. Any exception, including the
     * URISyntaxException declared by getWeatherData, is logged and discarded.
     */
    public static void setMarker(Location location,Boolean isFirstTime) {
        if (!isDriversTrack) {
            try {
                if (Globals.isLocationNonEmpty()) {
                    if (mMap != null) {

                        if (marker != null) {
                            marker.remove();
                        }

                        LatLng currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
                        marker = mMap.addMarker(new MarkerOptions().position(currentLoc).title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLoc));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 7));

                        Log.e("MAP_Marker", "Sucess Update" + location.getLatitude() + ":" + location.getLongitude());
                        if (activity != null) {
                            getWeatherData(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), activity);
                        }

                    }
                }
            } catch (Exception ex) {
                Log.e("Crash", "Marker Update");
            }
        }
    }

    /**
     * Adds a marker without removing earlier ones, so every driver position stays on the map; mMap
     * is already set because this runs only from onMapReady.
     */
    private void setMarkers(LatLng latLng) {
        marker = mMap.addMarker(new MarkerOptions().position(latLng).title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng , 6));
    }

    /**
     * Puts the coordinates into a query, encodes only its spaces as %20, appends it to the base
     * URL in Globals and sends a GET that asks for JSON. In the reply it walks
     * query.results.channel.item.condition and passes the date, temp and text values to
     * setWeatherData. A missing key is printed and leaves the views unchanged; a network error or
     * a null result shows a Toast.
     */
    private static void getWeatherData(String latitude,String longitude,final Activity activity) throws URISyntaxException {
        // For latitude "12.5" and longitude "-3.25" the place text becomes "(12.5,-3.25)"; the
        // quotes, parentheses and comma are sent as they are.
        String query="select item.condition from weather.forecast where woeid in (SELECT woeid FROM geo.places WHERE text=\"("+latitude+"," +longitude+ ")\")";
        String finalUrl=Globals.YAhooApi_Weather+query.replaceAll(" ","%20");

        Ion.with(activity)
                .load("GET",finalUrl)
                .addHeader("Accept", "application/json")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String  result) {
                        if (e == null && result != null) {
                            try{
                                JSONObject  json=new JSONObject(result);
                                JSONObject  query=json.getJSONObject("query");
                                JSONObject  results=query.getJSONObject("results");
                                JSONObject  channel=results.getJSONObject("channel");
                                JSONObject  item=channel.getJSONObject("item");
                                JSONObject  condition=item.getJSONObject("condition");

                                condition.getString("code");
                                String date=condition.getString("date");
                                String temp=condition.getString("temp");
                                String text= condition.getString("text");
                                setWeatherData(temp,text,date);


                            }catch (JSONException ex){
                                ex.printStackTrace();
                            }
                        } else {
                                Toast.makeText(activity, "Unable to connect weather Api", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Trims the date by dropping its first 5 and last 4 characters and then removes the year
     * strings 2017 through 2022. For a 20-character date, characters 5 to 15 are kept. If the date
     * is null or shorter than 9 characters, the exception is swallowed and the date is shown
     * unchanged. temp must parse as a double.
     */
    private static void setWeatherData(String temp, String weather,String date){
        try{
            date=  date.substring(5,date.length()-4);
            if(date.contains("2017")){
                date=  date.replaceAll("2017","");
            }
            if(date.contains("2018")){
                date=  date.replaceAll("2018","");
            }
            if(date.contains("2019")){
                date=  date.replaceAll("2019","");
            }
            if(date.contains("2020")){
                date=  date.replaceAll("2020","");
            }
            if(date.contains("2021")){
                date=  date.replaceAll("2021","");
            }
            if(date.contains("2022")){
                date=  date.replaceAll("2022","");
            }
        }catch (Exception ex){

        }
        if(tv_Temperature!=null){
            // The Celsius value comes from Globals and is formatted to one decimal in the default
            // locale, so 21.666 shows as "21.7 ℃".
            tv_Temperature.setText(String.format("%.1f", Globals.convertFahrenheit_Celsius(Double.parseDouble(temp)))+" \u2103");
        }
        if(tv_date!=null){
            tv_date.setText(date);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the same static references as onDetach, because the views and map belong to the
        // view that is being destroyed.
        mMap=null;
        activity=null;
        marker=null;
        tv_Temperature=null;
        tv_date=null;
    }


    /**
     * Creates the instance on the first call and returns that same object afterwards; it sets no
     * arguments, so the returned fragment starts in current-location mode.
     */
    public static TrackLocationFragment getInstance(){
        if(instance==null){
            instance=new TrackLocationFragment();
            return instance;
        }else{
            return instance;
        }
    }

}
