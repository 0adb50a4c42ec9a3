/*
 * Shows a list of four duty statuses and lets a driver save the chosen one. The position held in
 * the shared ListViewAdapter.selectedPosition is written to SharedPrefManager as the pickup
 * status. That stored value seeds the adapter when the list is built and again in refreshList.
 * Saving also starts LocationBackGroundService and calls the host's saveDriverStatus, so the
 * fragment must be hosted by HomeActivity_Driver or the cast fails.
 */
package com.test.load_access.UI.Fragments.Driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.test.load_access.Adapters.ListViewAdapter;
import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.R;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

public class PickDutyStatusFragment extends Fragment {

    private ProgressDialog dialog;
    ListView listView;
    SharedPrefManager sharedPrefManager;
    ArrayList<String> statusList;
    private ListViewAdapter adapter;
    Button btnSave;
    /**
     * Single shared instance handed out by getInstance; it sits in a static field, so it outlasts
     * any one host activity.
     */
    private static PickDutyStatusFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_picup_duty, container, false);

        sharedPrefManager = new SharedPrefManager(getActivity());

        listView = rootView.findViewById(R.id.list_item);

        btnSave = rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Save runs only when HomeActivity_Driver.driverStatus is set and a network is
                // reported. Otherwise a toast names the failed check and nothing is stored or
                // started.
                if (HomeActivity_Driver.driverStatus != null) {
                    if (Globals.isNetworkAvailable(getActivity())) {
                        // The position is stored before the service starts and saveDriverStatus
                        // runs, so both come after the new choice is saved.
                        sharedPrefManager.setPickupStatus(ListViewAdapter.selectedPosition);
                        Intent intent = new Intent(getActivity(), LocationBackGroundService.class);
                        getActivity().startService(intent);
                        ((HomeActivity_Driver) getActivity()).saveDriverStatus();
                    } else {
                        Toast.makeText(getActivity(), "Internet connection not available  or slow. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Select Driver Status", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without a network the adapter is never created, so the list stays empty and adapter
        // stays null until the view is built again.
        if (Globals.isNetworkAvailable(getActivity())) {
            addDataToList();
        } else {
            Toast.makeText(getActivity(), "Internet connection not available  or slow. Please try again.", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private void addDataToList() {

        // The adapter gets the saved pickup status alongside this list, so the order of these
        // entries decides which status a stored position names.
        statusList = new ArrayList<String>();

        statusList.add("OffDuty");
        statusList.add("Sleeper");
        statusList.add("Driving");
        statusList.add("OnDuty");

        adapter = new ListViewAdapter(getActivity(), R.layout.item_listview, statusList, sharedPrefManager.getPickupStatus());
        listView.setAdapter(adapter);

    }

    public void refreshList() {
        // Pulls the stored status back into the adapter's shared selection; the redraw is skipped
        // when addDataToList never ran because no network was available.
        ListViewAdapter.selectedPosition = sharedPrefManager.getPickupStatus();

        if (adapter != null)
            adapter.notifyDataSetChanged();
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
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PickDutyStatusFragment getInstance() {
        if (instance == null) {
            instance = new PickDutyStatusFragment();
        }
        return instance;
    }

}
