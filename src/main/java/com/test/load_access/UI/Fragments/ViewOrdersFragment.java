/*
 * Lists shipment orders in a RecyclerView and loads them page by page from
 * Globals.API_GetOrderList. getOrderData picks the driver or admin request by user type and posts
 * the company id, page index and a page size of 17, plus a driverId for drivers. A successful
 * reply is parsed by ParseJsonTask on a background thread into its own list. On the main thread
 * the task then appends that page to OrderDataList, advances pageIndex, and on page 1 rebuilds the
 * adapter and the scroll listener. Scrolling to the end, pull-to-refresh and a tap on the error
 * text all call getOrderData again. onRefresh and onActivityResult change the shipment status of
 * orders whose id matches.
 */
package com.test.load_access.UI.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Adapters.OrdersAdapter;
import com.test.load_access.Beans.OrderBean;
import com.test.load_access.Interface.Reload;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOrdersFragment extends Fragment implements Reload {
    private SwipeRefreshLayout swipeView;
    RecyclerView mRecyclerView;
    OrdersAdapter ordersAdapter;
    ArrayList<OrderBean> OrderDataList;
    LinearLayoutManager mLayoutManager;
    /**
     * True while no page request is in progress: the scroll listener sets it false, and it is set
     * true again on success, on a parse failure and on a request failure.
     */
    private boolean loading = true;
    /**
     * totalItemCount starts at 1000 but is always overwritten from the layout manager before it is
     * read.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount=1000;
    /**
     * The next page to request; onCreateView resets it to 1 because getInstance hands back the
     * same instance.
     */
    int pageIndex=1;
    /**
     * Comes from the last parsed reply; scroll paging stops once pageIndex is greater than this.
     */
    int TotalPages=1;
    ProgressBar progressBar;
    TextView tvLoading;
    private static ViewOrdersFragment instance;
    /**
     * Recyledx and Recyledy hold the scroll distance that triggered the last page load, replayed
     * after that page is appended; -1 means no load has been triggered yet.
     */
    int Recyledx=-1;
    int Recyledy=-1;

    SharedPrefManager sharedPrefManager;

    public ViewOrdersFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_view_orders,
                container, false);
        pageIndex=1;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         mRecyclerView = view.findViewById(R.id.recyleview_orders);
         mLayoutManager = new LinearLayoutManager(getActivity());
         tvLoading=view.findViewById(R.id.tv_nodata_error);
         progressBar=view.findViewById(R.id.progressBar);
         sharedPrefManager=new SharedPrefManager(getActivity());
         // Loads page 1 at once; sharedPrefManager must be created first because getOrderData
         // reads the login state and user type from it.
         getOrderData(pageIndex);

        swipeView = view.findViewById(R.id.swiperefresh);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for page 1, which makes getOrderData start a new list, so a refresh
                // replaces the orders instead of adding to them.
                getOrderData(1);

            }
        });
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);

    }

    @Override
    public void onRefresh(String id,String msg) {
        // Sets the status on every order whose id matches, ignoring case; the list and the adapter
        // must already exist, which means page 1 has loaded.
        for(int i=0;i<OrderDataList.size();i++){
            if(OrderDataList.get(i).getId().equalsIgnoreCase(id)){
                OrderDataList.get(i).setShipmentStatus(msg);
            }
        }
        ordersAdapter.notifyDataSetChanged();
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
     * Sends the admin request without a driver id. When compId is null nothing is sent and no
     * callback runs.
     */
    private void getOrderDataAdmin(String compId,final int pageIndex) {
        // Page 1 starts a fresh list; later pages append to the current one in onPostExecute.
        if(pageIndex==1){
            OrderDataList=new ArrayList<>();
        }
        if (compId != null) {
            Ion.with(this)
                    .load(Globals.API_GetOrderList)
                    .setBodyParameter("CompanyId", compId)
                    .setBodyParameter("PageIndex", String.valueOf(pageIndex))
                    .setBodyParameter("PageSize", "17")
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e == null && result != null) {
                                new ParseJsonTask(result, pageIndex).execute();
                            } else {
                                if(progressBar != null ) {
                                    if(progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                                swipeView.setRefreshing(false);
                                loading=true;
                                tvLoading.setVisibility(View.VISIBLE);
                                tvLoading.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getOrderData(pageIndex);
                                    }
                                });
                                Toast.makeText(getActivity(), "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Same request as the admin one plus driverId; page 1 relies on getOrderData to reset the
     * list, because this method does not.
     */
    private void getOrderDataDriver(String compId,final int pageIndex,String userId) {
        if (compId != null) {
            Ion.with(this)
                    .load(Globals.API_GetOrderList)
                    .setBodyParameter("CompanyId", compId)
                    .setBodyParameter("PageIndex", String.valueOf(pageIndex))
                    .setBodyParameter("PageSize", "17")
                    .setBodyParameter("driverId", userId)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e == null && result != null) {
                                new ParseJsonTask(result, pageIndex).execute();
                            } else {
                                if(progressBar != null ) {
                                    if(progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                                swipeView.setRefreshing(false);
                                loading=true;
                                tvLoading.setVisibility(View.VISIBLE);
                                tvLoading.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getOrderData(pageIndex);
                                    }
                                });
                                Toast.makeText(getActivity(), "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Runs on a background thread from ParseJsonTask and fills only that task's page: its orders,
     * and the page index and total pages, taken from the first element only, so an empty array
     * keeps the requested page and the known total and still returns true.
     */
    private  Boolean parseJson(String result, ParseJsonTask page) throws JSONException{
        Log.e("Status",result);
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A missing "Shipment" or "ShipRateDetails", or a missing required string, throws and
            // drops the whole page; doInBackground then returns false and the retry text is shown.
            JSONObject orderDataObj = jsonObject.getJSONObject("Shipment");

            if(i==0){
                page.parsedPageIndex=jsonObject.getInt("PageIndex");
                page.parsedTotalPages=jsonObject.getInt("TotalPages");
            }

            JSONObject shipRatesDetailsObj = orderDataObj.getJSONObject("ShipRateDetails");
            OrderBean orderBean = new OrderBean();
            orderBean.setId(orderDataObj.getString("Id_Shipm"));
            orderBean.setShipment_N(orderDataObj.getString("SHIPMENT_N"));
            orderBean.setOrgin(orderDataObj.getString("ShipperAddressDetail"));
            orderBean.setDestination(orderDataObj.getString("ConsigneeAddressDetail"));
            orderBean.setEquipment(orderDataObj.getString("REQ_EQUIP"));
            orderBean.setLength(shipRatesDetailsObj.getString("LENGTH"));
            orderBean.setWeight(shipRatesDetailsObj.getString("WEIGHT"));

            // The status starts empty, and each image entry with the same SHIPMENT_N, ignoring
            // case, sets it first from ImageType and then from var2 if var2 matches a known value.
            // Later entries overwrite earlier ones. For example, ImageType "PKUP" with var2
            // "DLV_OUT" gives "DELIVERED", and an unknown var2 keeps the status set from
            // ImageType.
            JSONArray lstBOLImagesArray = orderDataObj.optJSONArray("lstBOLImages");
            orderBean.setShipmentStatus("");
            if (lstBOLImagesArray != null) {
                 for(int j=0;j<lstBOLImagesArray.length();j++){
                     JSONObject  object = lstBOLImagesArray.getJSONObject(j);
                     if(orderBean.getShipment_N().equalsIgnoreCase(object.getString("SHIPMENT_N"))){
                         String imageType = object.getString("ImageType");
                         if(imageType.equalsIgnoreCase("PKUP")){
                             orderBean.setShipmentStatus("DELIVERY Arrival");
                         }else if(imageType.equalsIgnoreCase("DLV")){
                            orderBean.setShipmentStatus("DELIVERY Departure");
                         }else if(imageType.equalsIgnoreCase("DLV")){
                             orderBean.setShipmentStatus("DELIVERED");
                         }

                         String statusValue =object.optString("var2");
                         // optString gives "" for a missing key, and the literal text "null" is
                         // also turned into "".
                         if(statusValue.equalsIgnoreCase("null") || statusValue==null){
                             statusValue="";
                         }
                         if(statusValue.equalsIgnoreCase("PKUP_IN")){
                             orderBean.setShipmentStatus("PICK Departure");
                         }else if(statusValue.equalsIgnoreCase("PKUP_OUT")){
                             orderBean.setShipmentStatus("DELIVERY Arrival");
                         }else if(statusValue.equalsIgnoreCase("DLV_IN")){
                             orderBean.setShipmentStatus("DELIVERY Departure");
                         }else if(statusValue.equalsIgnoreCase("DLV_OUT")){
                             orderBean.setShipmentStatus("DELIVERED");
                         }
                     }
                 }
             }

            page.orders.add(orderBean);
        }

        return true;
    }

    /**
     * Does nothing when no one is logged in. Page 1 starts a new OrderDataList, and the progress
     * bar is shown until a callback hides it.
     */
    private void getOrderData(int sendindex){
        if(sharedPrefManager.isLogin()) {
            if(sendindex==1){
                OrderDataList=new ArrayList<>();
            }
            progressBar.setVisibility(View.VISIBLE);
            if(sharedPrefManager.getUserType()==Globals.USER_DRIVER){
                getOrderDataDriver(sharedPrefManager.getCompanyId(),sendindex,sharedPrefManager.getUserId());
            }else {
                getOrderDataAdmin(sharedPrefManager.getCompanyId(), sendindex);
            }
        }
    }

    /**
     * Holds one page's raw JSON and its parsed result. The constructor sets the page index to the
     * requested page and the total to the current TotalPages, so a reply without those values
     * keeps them.
     */
    class ParseJsonTask extends AsyncTask<Void, Void, Boolean>{
        String jsonStr=null;
        // The parsed page, which onPostExecute hands to the shown list and the paging fields on
        // the main thread.
        ArrayList<OrderBean> orders=new ArrayList<>();
        int parsedPageIndex, parsedTotalPages;
        ParseJsonTask(String jsonStr, int requestedPage){
            this.jsonStr=jsonStr;
            parsedPageIndex=requestedPage;
            parsedTotalPages=TotalPages;
        }
        protected void onPreExecute(){

        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Stays false if parsing throws, which makes onPostExecute show the retry text instead
            // of changing the list.
            Boolean b=false;
            try {
                b= parseJson(jsonStr, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return b;
        }

        /**
         * Runs on the main thread, so it is the only place where a parsed page reaches
         * OrderDataList, the paging fields and the adapter.
         */
        protected void onPostExecute(Boolean result){
            loading=true;
            if(progressBar != null ) {
                if(progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            swipeView.setRefreshing(false);
            if(result){
                if(OrderDataList==null){
                    OrderDataList = new ArrayList<OrderBean>();
                }
                // For example, a second page of 17 orders appended to the first 17 makes 34 rows.
                OrderDataList.addAll(orders);
                // pageIndex becomes the next page to request before the recorded scroll is replayed
                // below, so the scroll listener can't ask for the page just shown again.
                pageIndex=parsedPageIndex+1;
                TotalPages=parsedTotalPages;
                // An empty list after a successful parse shows the no-data text instead of an
                // empty RecyclerView.
                if(OrderDataList.size()==0){
                    tvLoading.setVisibility(View.VISIBLE);
                }else{
                    tvLoading.setVisibility(View.GONE);
                }
                // Page 1 builds a new adapter and scroll listener; later pages only notify the
                // existing adapter.
                if(parsedPageIndex==1) {
                    // A new adapter is made over the current OrderDataList, which getOrderData
                    // replaced for page 1, so a refresh shows only the new rows.
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    ordersAdapter = new OrdersAdapter(OrderDataList, getActivity(), ViewOrdersFragment.this);
                    mRecyclerView.setAdapter(ordersAdapter);
                    setRecycleViewSroolPaging();
                }else{
                    if(ordersAdapter!=null){
                        ordersAdapter.notifyDataSetChanged();
                        if(Recyledx!=-1 && Recyledy!=-1) {
                            mRecyclerView.scrollBy(Recyledx, Recyledy);
                        }
                    }
                }

            }else{
                // The tap retries pageIndex, which has not moved since the last successful page.
                tvLoading.setVisibility(View.VISIBLE);

                tvLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getOrderData(pageIndex);
                    }
                });

            }
        }
    }

    private void setRecycleViewSroolPaging(){
        // Each page 1 sets the listener up again, so the one before goes first.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                // Pull-to-refresh works only while the first item is fully visible, so it cannot
                // start in the middle of the list.
                swipeView.setEnabled( mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                if(dy > 0) //check for scroll down
                {
                    // For example, with 5 rows visible, the first visible at position 12, 17 rows
                    // in total and pageIndex 2 with TotalPages 3, 5+12 ≥ 17 and 2 ≤ 3, so page 2
                    // is requested.
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Loads when the last item comes into view and pages remain. loading stays
                        // false until the page arrives or fails, so only one request is made at a
                        // time.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount && pageIndex<=TotalPages ){
                            loading = false;
                            getOrderData(pageIndex);
                            // Saved so onPostExecute can repeat this scroll once the new page has
                            // been appended.
                            Recyledx=dx;
                            Recyledy=dy;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns one shared instance; because it is reused, onCreateView resets pageIndex.
     */
    public static ViewOrdersFragment getInstance(){
        if(instance==null){
            instance=new ViewOrdersFragment();
            return instance;
        }else{
            return instance;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the result carries an "ID"; it then sets the "IsPickup" extra as the
        // status of each matching order. The list and the adapter must already exist.
        if(data!=null && data.getStringExtra("ID")!=null) {
            for (int i = 0; i < OrderDataList.size(); i++) {
                if (OrderDataList.get(i).getId().equalsIgnoreCase(data.getStringExtra("ID"))) {
                    OrderDataList.get(i).setShipmentStatus(data.getStringExtra("IsPickup"));
                }
            }
            ordersAdapter.notifyDataSetChanged();
        }

    }
}
