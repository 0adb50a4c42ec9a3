package com.test.load_access.Beans;

import java.io.Serializable;

/**
 * A driver's position and map title. Serializable, as it travels in a Bundle to the map screens.
 */
public class LocationDriverBeans implements Serializable {

    /**
     * Primitive doubles, so a position never set reads as 0.0 rather than null.
     */
    double Latitude;
    double Longitude;
    String Title;

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
