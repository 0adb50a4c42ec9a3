/*
 * Shows a driver's log for one day: a horizontal strip of day items, the selected date, a bar
 * chart of off-duty, sleeper, driving and on-duty hours, the start and end times, and a map with
 * start and end markers joined by a line plus their straight-line distance. Picking a day, or
 * today's date while the view is created, parses the label, rewrites it as yyyy-MM-dd and posts it
 * with the saved user id to the driver log endpoint. Swipe-to-refresh repeats the request for the
 * last parsed date. The response callback fills the chart, texts and map, but the map is drawn
 * only once onMapReady has stored it.
 */
package com.test.load_access.UI.Fragments.Driver;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Adapters.DriverLog_DateAdapter;
import com.test.load_access.Beans.DriverLogBeans;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;
import com.test.load_access.Utils.WorkaroundMapFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives day clicks from the date adapter and the map-ready callback from the map fragment, so
 * both events drive this one class.
 */
public class DriverLogFragment extends Fragment implements DriverLog_DateAdapter.ClickCallBack,OnMapReadyCallback {


    RecyclerView recyclerView;

    /**
     * These fields are static, so every instance shares them. The label strings keep the last
     * loaded hours for the chart formatter to show; the date label is released with its view.
     */
    private static TextView selectedDate;
    private static String OF_Str = "";
    private static String SL_Str = "";
    private static String DL_Str = "";
    private static String On_Str = "";
    RelativeLayout dataLayout;
    ProgressBar progressBar;
    TextView TV_NoData;
    TextView   TV_DrivingStartTime;
    TextView   TV_DrivingEndTime;
    TextView   TV_Distance;
    DriverLog_DateAdapter mAdapter;
    ScrollView mScrollView;
    private SwipeRefreshLayout swipeView;
    SharedPrefManager sharedPrefManager;
    /**
     * Backing field for getInstance; once set it is never cleared in this class.
     */
    private static DriverLogFragment instance = null;

    /**
     * Stays null until onMapReady runs; any load that finishes before then skips markers and
     * distance.
     */
    GoogleMap mMap;
    /**
     * Last successfully parsed day, kept so a pull-to-refresh can request the same day again.
     */
    Date datesend;
    /**
     * Start and end points of the last loaded entry, rebuilt from the response each time.
     */
    LatLng origin;
    LatLng dest;

    public DriverLogFragment() {
    }

    /**
     * Order matters: selectedDate and sharedPrefManager must be set before getDaysIntList runs,
     * because that call picks today's date and starts the first request right away.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driver_log, container, false);
        sharedPrefManager = new SharedPrefManager(getActivity());
        recyclerView = rootView.findViewById(R.id.recyleview_date);
        selectedDate = rootView.findViewById(R.id.tv_selecteddate);
        dataLayout = rootView.findViewById(R.id.layout_data);

        mChart = rootView.findViewById(R.id.chart);
        TV_NoData  = rootView.findViewById(R.id.tv_nodata_error);
        TV_DrivingStartTime = rootView.findViewById(R.id.tv_starttime);
        TV_DrivingEndTime = rootView.findViewById(R.id.tv_endtime);
        TV_Distance = rootView.findViewById(R.id.tv_distance);

        // Passing 182 gives the adapter 183 offsets, 0 through 182, since the loop in
        // getDaysIntList includes its bound.
        mAdapter = new DriverLog_DateAdapter(getDaysIntList(182), getActivity());
        mAdapter.setClickDateListener(this);
        // reverseLayout is true, so item 0 sits at the far end of the horizontal strip and the
        // list grows back from there.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);




        mChart.setPinchZoom(false);

        return rootView;
    }

    /**
     * progressBar is only found here, after onCreateView has already started the first request,
     * which is why the load code checks it for null.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        // The map arrives later through onMapReady, not during this call.
        mapFragment.getMapAsync(this);

        progressBar = view.findViewById(R.id.progressBar);
        mScrollView = view.findViewById(R.id.scrollView);

        ((WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
                .setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // Stops the surrounding ScrollView from taking over drag gestures that
                        // start on the map, so the map can be panned inside it.
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });

        swipeView = view.findViewById(R.id.swiperefresh);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The request needs yyyy-MM-dd, while datesend was parsed from the MMM-dd-yyyy
                // label.
                SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
                toFormat.setLenient(false);
                // Before any day has been parsed, a refresh does nothing and the spinner stays as
                // the layout left it.
                if(datesend != null){
                    getDriverLogData(toFormat.format(datesend),"",sharedPrefManager.getUserId());
                }
            }
        });
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // A short pull of 20 pixels is enough to start a refresh.
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mScrollView.getScrollY(); // For ScrollView

                // Refresh is only allowed while the scroll view is at its top, so pulling down
                // inside scrolled content scrolls instead of reloading.
                if (scrollY == 0)
                    swipeView.setEnabled(true);
                else
                    swipeView.setEnabled(false);

            }
        });




    }

    /**
     * Returns the day offsets for the adapter and, as a side effect, selects today's date, which
     * triggers the first load.
     */
    private ArrayList<Integer> getDaysIntList(int numberofDays) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i <= numberofDays; i++) {
            list.add(i);
        }

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            // The formatted text is parsed again in setSelectedDate with the same pattern, so the
            // ParseException here is not expected in practice.
            setSelectedDate(dateFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return list;
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static label must not keep the destroyed view; setSelectedDate skips while it is
        // null.
        selectedDate = null;
    }


    /**
     * Shows the label, turns it into a Date and starts a load; it does nothing once the view is
     * gone or for a null label.
     */
    private void setSelectedDate(String day) throws ParseException {
        if (day != null && selectedDate != null) {
            selectedDate.setText(day);

            SimpleDateFormat fromFormat = new SimpleDateFormat("MMM-dd-yyyy");
            // Strict parsing rejects out-of-range parts such as a month value of 13 instead of
            // rolling them into the next year.
            fromFormat.setLenient(false);
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
            toFormat.setLenient(false);

            // Kept in the field so that pull-to-refresh can reuse this day.
            datesend = fromFormat.parse(day);
            if(datesend != null){
                getDriverLogData(toFormat.format(datesend),"",sharedPrefManager.getUserId());
            }

        }

    }

    @Override
    public void OnClickDate(String dateValue) {
        try {
            setSelectedDate(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Date Format Exception Android",Toast.LENGTH_SHORT).show();
        }

    }


    //***********************   Get Driver Log Data ****************************************
    private void getDriverLogData(String StartDate,String companyId,String userId) {
        // Posts the day and user id to the log endpoint with the other filters sent empty, then
        // applies the answer on the callback. Every caller shown passes an empty company id.
        if (StartDate != null) {

            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
            // Tied to the fragment, so no answer is handled once it has left its activity.
            Ion.with(this)
                    .load(Globals.API_GetDriverLog)
                    .setBodyParameter("compId", companyId)
                    .setBodyParameter("usrId", String.valueOf(userId))
                    .setBodyParameter("startDate", StartDate)
                    .setBodyParameter("endDate", "")
                    .setBodyParameter("PageIndex", "")
                    .setBodyParameter("PageSize", "")
                    .setBodyParameter("OrderBy", "")
                    .setBodyParameter("IsAsc", "")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The refresh spinner is stopped whatever the outcome, so a failed
                            // reload does not leave it turning.
                            swipeView.setRefreshing(false);
                            if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
                                progressBar.setVisibility(View.GONE);
                            }

                            // Network failure or an empty body skips all parsing and keeps the
                            // views as they were.
                            if (e == null && result != null) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Matches the server's status text without regard to case; any
                                    // other status shows the server's message and hides the data
                                    // area.
                                    if (jsonObject.getString("status").equalsIgnoreCase("Successfull")) {

                                        TV_NoData.setVisibility(View.GONE);
                                        dataLayout.setVisibility(View.VISIBLE);


                                        JSONArray dataArr = jsonObject.getJSONArray("data");
                                        // A day with no entries shows the no-data text, not the
                                        // day shown before.
                                        if (dataArr.length() == 0) {
                                            TV_NoData.setVisibility(View.VISIBLE);
                                            dataLayout.setVisibility(View.GONE);
                                        }
                                        // Each entry overwrites the chart, times and map, so with
                                        // several entries only the last one stays visible.
                                        for (int i = 0; i < dataArr.length(); i++) {
                                            JSONObject  dataObject = dataArr.getJSONObject(i);
                                            JSONObject driverDataObj = dataObject.getJSONObject("driverSummery");

                                            DriverLogBeans   driverLogBeans = new DriverLogBeans();
                                            driverLogBeans.setId(driverDataObj.getString("Id"));
                                            driverLogBeans.setUserId(driverDataObj.getString("UserId"));
                                            driverLogBeans.setDrivingHours(driverDataObj.getString("DrivingHours"));
                                            driverLogBeans.setOnDutyHours(driverDataObj.getString("OnDutyHours"));
                                            driverLogBeans.setOffDutyHours(driverDataObj.getString("OffDutyHours"));
                                            driverLogBeans.setSleeperHours(driverDataObj.getString("SleeperHours"));
                                            driverLogBeans.setDrivingDate(driverDataObj.getString("DrivingDate"));
                                            driverLogBeans.setDrivingStartTime(driverDataObj.getString("DrivingStartTime"));
                                            driverLogBeans.setDrivingEndTime(driverDataObj.getString("DrivingEndTime"));


                                            // Stored in the static fields so the axis formatter
                                            // can show the hour text as labels.
                                            OF_Str = driverLogBeans.getOffDutyHours();
                                            SL_Str = driverLogBeans.getSleeperHours();
                                            DL_Str = driverLogBeans.getDrivingHours();
                                            On_Str = driverLogBeans.getOnDutyHours();

                                            // Hour text such as "08:30" becomes bars here; text
                                            // that isn't a number throws into the
                                            // NumberFormatException handler below, and the times
                                            // and map for that entry are then skipped.
                                            setData(driverLogBeans.getOffDutyHours(),driverLogBeans.getSleeperHours(),driverLogBeans.getDrivingHours(),driverLogBeans.getOnDutyHours());

                                            TV_DrivingStartTime.setText("Driving Start Time :  "+driverLogBeans.getDrivingStartTime());
                                            TV_DrivingEndTime.setText("Driving End Time :  "+driverLogBeans.getDrivingEndTime());

                                            // The map is cleared per entry, so markers from a
                                            // previously shown day do not remain.
                                            if(mMap != null){
                                                mMap.clear();
                                                String startCordinates = driverDataObj.getString("StartCordinates");
                                                // Coordinates arrive as "lat,lng"; parts that aren't
                                                // numbers end in the NumberFormatException handler,
                                                // which sets the distance to 0.
                                                String[] startLatLong =  startCordinates.split(",");
                                                String endCordinates = driverDataObj.getString("EndCordinates");
                                                String[] endLatLong =  endCordinates.split(",");
                                                driverLogBeans.setStartLat(Double.parseDouble(startLatLong[0]));
                                                driverLogBeans.setStartLongt(Double.parseDouble(startLatLong[1]));
                                                driverLogBeans.setEndLat(Double.parseDouble(endLatLong[0]));
                                                driverLogBeans.setEndLongt(Double.parseDouble(endLatLong[1]));

                                                origin = new LatLng(driverLogBeans.getStartLat(), driverLogBeans.getStartLongt());
                                                dest = new LatLng(driverLogBeans.getEndLat(),driverLogBeans.getEndLongt());
                                                if(origin != null && dest != null){
                                                    TV_Distance.setText("Distance :  "+getDistance(origin,dest));
                                                }



                                                origin = new LatLng(driverLogBeans.getStartLat(), driverLogBeans.getStartLongt());
                                                dest = new LatLng(driverLogBeans.getEndLat(),driverLogBeans.getEndLongt());

                                                mMap.addMarker(new MarkerOptions()
                                                        .position(origin)
                                                        .title("Start Location")
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));

                                                mMap.addMarker(new MarkerOptions()
                                                        .position(dest)
                                                        .title("End Location")
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));

                                                // Centres on the start point at zoom level 7 rather
                                                // than fitting both points.
                                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(origin, 7));

                                                // Draws a straight segment between the two points,
                                                // not a driven route.
                                                mMap.addPolyline(new PolylineOptions()
                                                        .add(origin, dest).width(5)
                                                        .color(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));

                                            }



                                        }

                                    } else {
                                        TV_NoData.setVisibility(View.VISIBLE);
                                        dataLayout.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }


                                } catch (JSONException e1) {
                                    // Malformed JSON or a missing key hides the data area and
                                    // shows the same message as a network failure.
                                    e1.printStackTrace();
                                    TV_NoData.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                                }
                                catch (NumberFormatException e2){
                                    // Only the distance text is reset here; the chart and other
                                    // views keep whatever was set before the exception.
                                    TV_Distance.setText("Distance : 0 ");
                                }
                            } else {
                                // Covers both a failed request and a null body.
                                Toast.makeText(getActivity(), "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for the next load; a day that was loaded earlier is not drawn again here.
        mMap = googleMap;

    }

    /**
     * Builds two Location objects and uses distanceTo, which gives meters. For example 2500 m
     * becomes "2.5 KM", while 800 m stays "800.0 M" and exactly 1000 m also stays in meters
     * because the test is strictly greater.
     */
    private String getDistance(LatLng start, LatLng end) {
        Location l1 = new Location("One");
        l1.setLatitude(start.latitude);
        l1.setLongitude(start.longitude);

        Location l2 = new Location("Two");
        l2.setLatitude(end.latitude);
        l2.setLongitude(end.longitude);

        float distance = l1.distanceTo(l2);
        String dist = distance + " M";

        if (distance > 1000.0f) {
            distance = distance / 1000.0f;
            dist = distance + " KM";

        }

        return dist;
    }


    //************************     HRCHART IMPLEMENTATION    *******************************************************
    //  Chart
    HorizontalBarChart mChart;
    /**
     * Current x-axis label texts for the four bars; setData replaces them with the hour strings
     * and the formatter then switches each between hours and a short name.
     */
    String return_of = "OF";
    String return_sl = "SL";
    String return_dl = "DL";
    String return_on = "ON";

    /**
     * Plots the four hour values as bars of hours and minutes, so "08:30" becomes a bar of 8.5.
     * Text that isn't a number throws NumberFormatException to the caller.
     */
    private void setData(String VAL_OF_Str, String VAL_SL_Str, String VAL_DL_Str, String VAL_On_Str) {
        // These fields must be set before the chart redraws, because the axis formatter reads and
        // changes them on every label request.
        return_of = VAL_OF_Str;
        return_sl = VAL_SL_Str;
        return_dl = VAL_DL_Str;
        return_on = VAL_On_Str;

        mChart.invalidate();
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        float barWidth = 0.7f;

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Each value is split on ":" into hours and minutes, so "08:30" gives 8 + 30/60 = 8.5. A
        // value with no ":" fails when reading the second part.
        String [] OffArr = VAL_OF_Str.split(":");
        Integer Off1 = Integer.parseInt(OffArr[0]);
        Integer Off2= Integer.parseInt(OffArr[1]);
        Float OF = Off1+(Off2/60f);

        String [] SlArr = VAL_SL_Str.split(":");
        Integer Sl1 = Integer.parseInt(SlArr[0]);
        Integer Sl2= Integer.parseInt(SlArr[1]);
        Float SL = Sl1+(Sl2/60f);


        String [] DLArr = VAL_DL_Str.split(":");
        Integer DL1 = Integer.parseInt(DLArr[0]);
        Integer DL2= Integer.parseInt(DLArr[1]);
        Float DL = DL1+(DL2/60f);

        String [] OnArr = VAL_On_Str.split(":");
        Integer On1 = Integer.parseInt(OnArr[0]);
        Integer On2= Integer.parseInt(OnArr[1]);
        Float On = On1+(On2/60f);

        // Bars sit at x = 7, 5, 3 and 1 with gaps between them, and the formatter uses these same
        // x values to pick each label.
        yVals1.add(new BarEntry(7, OF));
        yVals1.add(new BarEntry(5, SL));
        yVals1.add(new BarEntry(3, DL));
        yVals1.add(new BarEntry(1,On));



        // After the first load, the existing data set is updated in place, so the axis setup and
        // formatter below are only installed once.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);

            set1.setValues(yVals1);


            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

        } else {
            BarDataSet set1 = new BarDataSet(yVals1, "Hours");
            set1.setDrawIcons(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);


            BarData data = new BarData(dataSets);
            // A text size of 0 hides the numbers that would be drawn beside each bar.
            data.setValueTextSize(0f);


            data.setBarWidth(barWidth);
            mChart.setData(data);


            XAxis xAxis = mChart.getXAxis();
            xAxis.setTextSize(8f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
            // Labels only the four bar positions and returns an empty string for every other axis
            // value.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String returnStr = "";
                    // Each request returns the current text and then flips it. After setData sets
                    // return_of to "08:30", the first request gives "08:30" and stores "Of", the
                    // next gives "Of" and stores OF_Str, so requests for the same position
                    // alternate between the hours and the name.
                    if (value == 7) {
                        returnStr =return_of;

                        if(return_of.equalsIgnoreCase("of")){
                            return_of = OF_Str;
                        }else{
                            return_of = "Of";
                        }

                    }
                    else if (value == 5) {

                        returnStr =return_sl;

                        if(return_sl.equalsIgnoreCase("sl")){
                            return_sl = SL_Str;
                        }else{
                            return_sl = "SL";
                        }
                    }
                    else if (value == 3) {

                        returnStr =return_dl;
                        if(return_dl.equalsIgnoreCase("dl")){
                            return_dl = DL_Str;
                        }else{
                            return_dl = "DL";
                        }
                    }
                    else if (value == 1) {

                        returnStr =return_on;
                        if(return_on.equalsIgnoreCase("on")){
                            return_on = On_Str;
                        }else{
                            return_on = "ON";
                        }
                    }
                    return returnStr;
                }
            });

            YAxis y = mChart.getAxisLeft();
            // The value axis covers one full day, from 0 to 24 hours.
            y.setAxisMaxValue(24);
            y.setAxisMinValue(0);

            y.setTextSize(2.5f);
            // 25 labels give one tick per hour, 0 through 24, which is why the text size is so
            // small.
            y.setLabelCount(25);

            YAxis yAxisRight = mChart.getAxisRight();
            yAxisRight.setEnabled(false);

            // The 0 to 8 range leaves room around the outer bars at x = 1 and x = 7.
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(8f);


            xAxis.setLabelCount(8);

            // Touch is turned off, so the bars cannot be highlighted or dragged.
            mChart.setTouchEnabled(false);
        }
    }

    /**
     * Creates the fragment the first time it is called and then returns that same stored object on
     * every call after.
     */
    public static DriverLogFragment getInstance() {
        if (instance == null) {
            instance = new DriverLogFragment();
            return instance;
        }
        return instance;

    }


}
