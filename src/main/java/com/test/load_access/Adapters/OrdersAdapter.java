/*
 * Lists shipment orders and lets the driver move each one through pickup and delivery statuses.
 * onBindViewHolder fills the labels, then uses the order's shipment status to choose which action
 * button shows and what it reads; a button tap builds a confirmation message and calls openDialog.
 * On confirm, a Departure state opens SignActivity for a result; any other state shows the shared
 * progress dialog and calls Globals.ChangeStatus with the order, company and user ids and the
 * Reload callback. The two image buttons open ShowWebView or PODActivity for the order.
 */
package com.test.load_access.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.load_access.Beans.OrderBean;
import com.test.load_access.Interface.Reload;
import com.test.load_access.R;
import com.test.load_access.UI.PODActivity;
import com.test.load_access.UI.ShowWebView;
import com.test.load_access.UI.SignActivity;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ProjectBeanHolder> {

    private Activity activity;
    /**
     * Kept by reference; rows read it by position both when binding and when clicked.
     */
    private ArrayList<OrderBean> OrderList;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    SharedPrefManager sharedPrefManager;
    /**
     * One progress dialog per adapter, shown for every direct status change and passed to
     * Globals.ChangeStatus.
     */
    ProgressDialog dialog;
    /**
     * Not used here except to pass on to Globals.ChangeStatus.
     */
    Reload reload;

    public OrdersAdapter(ArrayList<OrderBean> orderList, Activity activity, Reload mReload) {
        this.OrderList = orderList;
        this.activity = activity;
        sharedPrefManager = new SharedPrefManager(activity);

        dialog = new ProgressDialog(activity);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        // Not cancelable, so the user can't close it with back while a status change is running.
        dialog.setCancelable(false);
        reload =mReload;
    }

    public static class ProjectBeanHolder extends RecyclerView.ViewHolder {
        TextView loadId, orgin, destination, equipment, length, weight;
        Button pickUp, delivery;
        ImageView bol_ImageBtn, Pod_ImageBtn;

        private ProjectBeanHolder(View itemView) {
            super(itemView);
            loadId = itemView.findViewById(R.id.tv_loadId);
            orgin = itemView.findViewById(R.id.tv_origin);
            destination = itemView.findViewById(R.id.tv_destination);
            equipment = itemView.findViewById(R.id.tv_equipment);
            length = itemView.findViewById(R.id.tv_length);
            weight = itemView.findViewById(R.id.tv_weight);
            pickUp = itemView.findViewById(R.id.btn_pickup);
            delivery = itemView.findViewById(R.id.btn_delivery);
            bol_ImageBtn = itemView.findViewById(R.id.iv_bol);
            Pod_ImageBtn = itemView.findViewById(R.id.iv_pod);

            Log.i(LOG_TAG, "Adding Listener");


        }
    }

    @Override
    public ProjectBeanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orders, parent, false);
        return new ProjectBeanHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectBeanHolder holder, final int position) {
        holder.loadId.setText("Order ID #:  " + OrderList.get(position).getShipment_N());
        holder.orgin.setText("Origin:  " + OrderList.get(position).getOrgin());

        holder.destination.setText("Destination:  " + OrderList.get(position).getDestination());
        holder.equipment.setText("Equipment:  " + OrderList.get(position).getEquipment());
        holder.length.setText("Length:  " + OrderList.get(position).getLength());
        holder.weight.setText("Weight:  " + OrderList.get(position).getWeight());
        // Every button property is reset first because holders are recycled and the branches below
        // change only some of them.
        holder.pickUp.setText("PICK Arrival");
        holder.delivery.setText("Delivered");
        holder.delivery.setVisibility(View.GONE);
        holder.pickUp.setVisibility(View.VISIBLE);
        holder.delivery.setEnabled(true);
        holder.delivery.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));

        // An empty status keeps the defaults: only the pickup button shows, reading PICK Arrival.
        if (!OrderList.get(position).getShipmentStatus().equalsIgnoreCase("")) {

            // The match ignores case, so a status such as pick departure shows on the pickup
            // button in its own spelling.
            if (OrderList.get(position).getShipmentStatus().equalsIgnoreCase("PICK Departure")) {
                holder.pickUp.setText(OrderList.get(position).getShipmentStatus());
            } else {
                // The status is upper-cased before the prefix test, so Delivery Arrival shows an
                // enabled delivery button with that text and hides pickup.
                if (OrderList.get(position).getShipmentStatus().toUpperCase().startsWith("DELIVERY")) {
                    holder.pickUp.setVisibility(View.GONE);
                    holder.delivery.setVisibility(View.VISIBLE);
                    holder.delivery.setText(OrderList.get(position).getShipmentStatus());
                } else {
                    // Any other non-empty status ends the flow: a disabled grey delivery button
                    // shows it.
                    holder.delivery.setEnabled(false);
                    holder.pickUp.setVisibility(View.GONE);
                    holder.delivery.setVisibility(View.VISIBLE);
                    holder.delivery.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
                    holder.delivery.setText(OrderList.get(position).getShipmentStatus());
                }
            }
        }

        holder.pickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                // The button's shown text, not the bean, chooses the flow: PICK Departure passes
                // that type so confirming leads to signing, while any other text passes an empty
                // type so confirming changes the status directly.
                if (holder.pickUp.getText().toString().equalsIgnoreCase("PICK Departure")) {
                    message = "You have clicked on Pickup Arrival for Order # " + OrderList.get(position).getShipment_N() + ", Do you want to proceed?";
                    openDialog(activity, "PICK Departure", message, true, position);
                } else {
                    message = "You have clicked on Pickup Departure for Order # " + OrderList.get(position).getShipment_N() + ", Do you want to proceed?";
                    openDialog(activity, "", message, true, position);
                }
            }
        });

        holder.delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                // Same choice for delivery, with DELIVERY Departure matched ignoring case.
                if (holder.delivery.getText().toString().equalsIgnoreCase("DELIVERY Departure")) {
                    message = "You have clicked on Delivery Arrival for Order # " + OrderList.get(position).getShipment_N() + ", Do you want to proceed?";
                    openDialog(activity, "DELIVERY Departure", message, false, position);
                } else {
                    message = "You have clicked on Delivery Departure for Order # " + OrderList.get(position).getShipment_N() + ", Do you want to proceed?";
                    openDialog(activity, "", message, false, position);
                }
            }
        });

        holder.bol_ImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web view for this order, keyed only by its shipment number.
                Intent i = new Intent(activity, ShowWebView.class);
                i.putExtra("SHIPMENT_N", OrderList.get(position).getShipment_N());
                activity.startActivity(i);
            }
        });
        holder.Pod_ImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The proof-of-delivery screen gets both the shipment number and the record id.
                Intent i = new Intent(activity, PODActivity.class);
                i.putExtra("SHIPMENT_N", OrderList.get(position).getShipment_N());
                i.putExtra("ID", OrderList.get(position).getId());
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return OrderList.size();
    }

    /**
     * isPick chooses the title and which status pair applies; type chooses between opening the
     * signing screen and a direct status change.
     */
    public void openDialog(Context context, final String type, String message, final boolean isPick, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle(isPick ? "PICKUP" : "DELIVERY");

        // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                if (isPick) {
                    if (type.equalsIgnoreCase("PICK Departure")) {
                        Intent i = new Intent(activity, SignActivity.class);
                        i.putExtra("IsPickup", true);
                        i.putExtra("SHIPMENT_N", OrderList.get(position).getShipment_N());
                        i.putExtra("ID", OrderList.get(position).getId());
                        // Both signing paths use request code 3000, and the IsPickup extra tells
                        // them apart; the result goes to the hosting activity's onActivityResult.
                        activity.startActivityForResult(i, 3000);
                    } else {
                        dialog.show();
                        // Direct pickup change: sends the code PKUP with PKUP_IN as the last
                        // argument, plus the stored company and user ids.
                        Globals.ChangeStatus(dialog, activity, OrderList.get(position).getId(), "PKUP", sharedPrefManager.getCompanyId(), sharedPrefManager.getUserId(), OrderList.get(position).getShipment_N(),reload,"PKUP_IN");
                    }
                } else {
                    if (type.equalsIgnoreCase("DELIVERY Departure")) {
                        Intent i = new Intent(activity, SignActivity.class);
                        i.putExtra("IsPickup", false);
                        i.putExtra("SHIPMENT_N", OrderList.get(position).getShipment_N());
                        i.putExtra("ID", OrderList.get(position).getId());
                        activity.startActivityForResult(i, 3000);
                    } else {
                        dialog.show();
                        // Direct delivery change: sends the code DLV with DLV_IN as the last
                        // argument.
                        Globals.ChangeStatus(dialog, activity, OrderList.get(position).getId(), "DLV", sharedPrefManager.getCompanyId(), sharedPrefManager.getUserId(), OrderList.get(position).getShipment_N(),reload,"DLV_IN");
                    }
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // This parameter named dialog hides the progress-dialog field, so only the alert
            // itself is closed here.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


}
