/*
 * Holds one driver's row as plain fields filled through setters, with no parsing or checks. The
 * latitude and longitude stay as text, and a separate LatLng sits beside them. Some fields have
 * only a setter in this class, so within it they can be written but not read back.
 */
package com.test.load_access.Beans;

import com.google.android.gms.maps.model.LatLng;

/**
 * One driver row of the admin home: the driver's latest position and duty status. Values are kept
 * as the server sends them.
 */
public class DriversBean {

    String UserId;
    /**
     * Kept as the text given. Nothing here keeps this and Longitude in step with latLng, which has
     * to be set on its own.
     */
    String Latitude;
    String Longitude;
    String CreatedDate;
    String Att1;
    /**
     * The driver's duty status.
     */
    String Att2;
    String Att3;
    String FirstName;
    String LastName;
    /**
     * Written only through setLatLng, and this class has no getter for it. It is not derived from
     * the Latitude and Longitude strings, so a caller that sets only those leaves it null.
     */
    LatLng latLng;
    String Address;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setAtt1(String att1) {
        Att1 = att1;
    }

    public String getAtt2() {
        return Att2;
    }

    public void setAtt2(String att2) {
        Att2 = att2;
    }

    public void setAtt3(String att3) {
        Att3 = att3;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
