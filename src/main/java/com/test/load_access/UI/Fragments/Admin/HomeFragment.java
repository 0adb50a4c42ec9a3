/*
 * Loads every driver for the company id kept in shared preferences and shows them in a list. It
 * can also hand their positions to the host activity for the map screen. getDriversData fetches
 * JSON with Ion, and ParseJsonTask parses it on a background thread. The parse replaces the two
 * list fields DriversDataList and latLngArrayList. onPostExecute and the track-drivers click then
 * read those fields on the main thread. A pull-to-refresh, the retry text and a tap after a
 * failure all start getDriversData again with the stored company id.
 */
package com.test.load_access.UI.Fragments.Admin;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Adapters.HomeFragmentAdapter;
import com.test.load_access.Beans.DriversBean;
import com.test.load_access.Beans.LocationDriverBeans;
import com.test.load_access.R;
import com.test.load_access.UI.HomeActivity_Admin;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{

    RecyclerView mRecyclerView;

    LinearLayoutManager mLayoutManager;

    HomeFragmentAdapter homeFragmentAdapter;

    ProgressBar progressBar;

    /**
     * Rows for the adapter, swapped whole by parseJson after each successful parse.
     */
    ArrayList<DriversBean> DriversDataList;

    Button btnTrackDriver;

    SharedPrefManager sharedPrefManager;

    TextView tvLoading;


    private static HomeFragment instance;

    /**
     * Map positions built in step with DriversDataList, one per driver row and in the same order,
     * then passed to the activity on a tap.
     */
    private ArrayList<LocationDriverBeans> latLngArrayList;

    private SwipeRefreshLayout swipeView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);

        // Keeps the same fragment object across configuration changes, but the view is still
        // rebuilt and the data fetched again each time this runs.
        setRetainInstance(true);


        sharedPrefManager=new SharedPrefManager(getActivity());

        //initviews
        mRecyclerView=view.findViewById(R.id.recyleview_homefragment);
        mLayoutManager=new LinearLayoutManager(getActivity());
        btnTrackDriver=view.findViewById(R.id.btn_track_drivers);

        tvLoading=view.findViewById(R.id.tv_nodata_error);

        progressBar=view.findViewById(R.id.progressBar);

        // The first load starts as soon as the views it uses are found.
        getDriversData(sharedPrefManager.getCompanyId());


        swipeView = view.findViewById(R.id.swiperefresh);


        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDriversData(sharedPrefManager.getCompanyId());
            }
        });
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,
                Color.RED, Color.CYAN);
        // The pull must travel 200 dips before a refresh starts.
        swipeView.setDistanceToTriggerSync(200);// in dips
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh works only while item 0 is fully visible, so a downward swipe
                // scrolls the list back instead of refreshing. For example, with item 3 first
                // fully visible it is off, and it is on again once item 0 is.
                swipeView.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });






        return view;
    }







    /**
     * With a null company id nothing happens: no request, no progress bar and no message.
     * Otherwise the id is appended directly to the API base URL.
     */
    private void getDriversData(String companyId) {

        if(companyId!=null){

            progressBar.setVisibility(View.VISIBLE);
            String url = Globals.API_GetAllDriversDetails+companyId;

            // Tied to the fragment, so no answer is handled once it has left its activity.
            Ion.with(this).load(url).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String json) {

                    if(e==null&&json!=null){

                        // Each reply starts its own task, so quick repeated refreshes can have
                        // several parses running, and each one replaces the list fields in turn.
                        new ParseJsonTask(json).execute();


                    }
                    else {
                        // Stops the progress bar and the swipe indicator, and offers the same
                        // retry text as a failed parse.
                        progressBar.setVisibility(View.GONE);
                        swipeView.setRefreshing(false);
                        tvLoading.setVisibility(View.VISIBLE);
                        tvLoading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDriversData(sharedPrefManager.getCompanyId());
                            }
                        });
                        Toast.makeText(getActivity(), "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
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



    /**
     * Returns true only when status equals "Successfull" ignoring case and every row parses; any
     * missing key or non-numeric coordinate aborts the whole parse and returns false. The rows go
     * into new lists, which replace the fields only once all have parsed.
     */
    private Boolean parseJson(String json) {
        // Starts false, so a status other than "Successfull" or a thrown parse error returns false
        // and leaves the earlier lists in place.
        Boolean finalStatus=false;

        try {
            JSONObject jsonObject=new JSONObject(json);
            String status=jsonObject.getString("status");

            if(status.equalsIgnoreCase("Successfull")) {

                JSONArray jsonArray=jsonObject.getJSONArray("data");
                // Both lists are replaced rather than cleared, so a refresh never mixes old and
                // new rows, and a tap on track drivers never sees a half-filled list.
                ArrayList<DriversBean> driversDataList =new ArrayList<>();
                ArrayList<LocationDriverBeans> locationList=new ArrayList<>();

                for(int i=0;i<jsonArray.length();i++){

                    JSONObject dataObj=jsonArray.getJSONObject(i);

                    DriversBean driversBean=new DriversBean();
                    driversBean.setUserId(dataObj.getString("Id"));
                    driversBean.setUserId(dataObj.getString("UserId"));
                    driversBean.setLatitude(dataObj.getString("Lati"));
                    driversBean.setLongitude(dataObj.getString("Longi"));
                    driversBean.setCreatedDate(dataObj.getString("CreateDate"));
                    driversBean.setAtt1(dataObj.getString("Attribute1"));
                    driversBean.setAtt2(dataObj.getString("Attribute2"));
                    driversBean.setAtt3(dataObj.getString("Attribute3"));
                    driversBean.setFirstName(dataObj.getString("FName"));
                    driversBean.setLastName(dataObj.getString("LName"));


                    // A coordinate that is not a number throws NumberFormatException, caught
                    // below with JSONException.
                    double lat=Double.parseDouble(driversBean.getLatitude());
                    double longt=Double.parseDouble(driversBean.getLongitude());

                    // If the address lookup throws, the address stays empty and the row is still
                    // kept, so one failed lookup does not abort the parse.
                    String address="";
                    try {
                        // The lookup runs once per driver row inside the background task, so its
                        // cost grows with the number of rows.
                        address=Globals.getCompleteAddressString(getActivity(),lat,longt);
                    }catch (Exception ex){
                        ex.printStackTrace();

                    }

                    LocationDriverBeans locationDriverBeans=new LocationDriverBeans();
                    LatLng latLng =new LatLng(lat,longt);
                    driversBean.setLatLng(latLng);
                    driversBean.setAddress(address);
                    driversDataList.add(driversBean);

                    locationDriverBeans.setLatitude(lat);
                    locationDriverBeans.setLongitude(longt);
                    // The marker title is the first and last name joined by one space, for example
                    // "Ann" and "Lee" give "Ann Lee".
                    locationDriverBeans.setTitle(driversBean.getFirstName()+" "+driversBean.getLastName());

                    locationList.add(locationDriverBeans);

                }
                DriversDataList=driversDataList;
                latLngArrayList=locationList;

                finalStatus=true;

            }


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return finalStatus;


    }





    /**
     * Creates the fragment on the first call and keeps it in the static field, so later calls
     * return the same object.
     */
    public static HomeFragment getInstance() {
        if(instance==null){
            instance=new HomeFragment();
            return instance;
        }
        return instance;
    }






    /**
     * As an inner class it reads and writes the enclosing fragment's fields and calls its
     * parseJson.
     */
    class ParseJsonTask extends AsyncTask<Void,Void,Boolean> {

        String jsonStr=null;

        ParseJsonTask(String jsonStr) {
            this.jsonStr=jsonStr;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs on a background thread and replaces the fragment's list fields, which
            // onPostExecute then reads on the main thread.
            return parseJson(jsonStr);
        }

        @Override
        protected void onPostExecute(Boolean flag) {


            // The progress bar is hidden whether or not the parse succeeded.
            if(progressBar!=null){
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
            // The swipe indicator is stopped on both paths, ending a pull-to-refresh that started
            // this load.
            swipeView.setRefreshing(false);



            if(flag){
                tvLoading.setVisibility(View.GONE);

                // Each successful parse builds a new adapter on the current DriversDataList
                // instead of updating the old one.
                mRecyclerView.setLayoutManager(mLayoutManager);

                homeFragmentAdapter =new HomeFragmentAdapter(DriversDataList,getActivity());
                mRecyclerView.setAdapter(homeFragmentAdapter);


                // Set only after a successful parse, so the button gets its listener here. The
                // click reads latLngArrayList at tap time, so it gets whatever the latest
                // successful parse stored.
                btnTrackDriver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The cast means this fragment must be hosted by HomeActivity_Admin, or a
                        // tap throws ClassCastException.
                        HomeActivity_Admin homeActivity_admin= (HomeActivity_Admin) getActivity();
                        homeActivity_admin.openDriversLocationFragment(latLngArrayList);
                    }
                });

            }
            else{
                // A failed parse shows the same retry text as a network failure. The existing list
                // and adapter are left as they were.
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDriversData(sharedPrefManager.getCompanyId());
                    }
                });
            }

        }
    }
}
