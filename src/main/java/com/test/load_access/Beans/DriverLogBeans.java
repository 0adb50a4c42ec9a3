/*
 * Mutable holder for one driver log entry: the driving date, the start and end times, and the
 * driving, on-duty, off-duty and sleeper hours, all kept as unparsed strings. It also holds the
 * owning user id and start and end coordinates as doubles. Each field has its own getter and
 * setter pair, with no checks or conversions.
 */
package com.test.load_access.Beans;

public class DriverLogBeans {

    /**
     * Fields have package access, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    String id;
    String DrivingDate;
    String DrivingStartTime;
    String DrivingEndTime;
    /**
     * Hours are strings and no format is enforced here, so parse them where they are used.
     */
    String DrivingHours;
    String OnDutyHours;
    String OffDutyHours;
    String SleeperHours;

    String UserId;
    /**
     * Coordinates are primitives, so a position that was never set reads as 0.0 rather than null,
     * and that looks the same as a real zero reading.
     */
    double startLat;
    double startLongt;
    double endLat;
    double endLongt;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDrivingDate() {
        return DrivingDate;
    }

    public void setDrivingDate(String drivingDate) {
        DrivingDate = drivingDate;
    }

    public String getDrivingStartTime() {
        return DrivingStartTime;
    }

    public void setDrivingStartTime(String drivingStartTime) {
        DrivingStartTime = drivingStartTime;
    }

    public String getDrivingEndTime() {
        return DrivingEndTime;
    }

    public void setDrivingEndTime(String drivingEndTime) {
        DrivingEndTime = drivingEndTime;
    }

    public String getDrivingHours() {
        return DrivingHours;
    }

    public void setDrivingHours(String drivingHours) {
        DrivingHours = drivingHours;
    }

    public String getOnDutyHours() {
        return OnDutyHours;
    }

    public void setOnDutyHours(String onDutyHours) {
        OnDutyHours = onDutyHours;
    }

    public String getOffDutyHours() {
        return OffDutyHours;
    }

    public void setOffDutyHours(String offDutyHours) {
        OffDutyHours = offDutyHours;
    }

    public String getSleeperHours() {
        return SleeperHours;
    }

    public void setSleeperHours(String sleeperHours) {
        SleeperHours = sleeperHours;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLongt() {
        return startLongt;
    }

    public void setStartLongt(double startLongt) {
        this.startLongt = startLongt;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLongt() {
        return endLongt;
    }

    public void setEndLongt(double endLongt) {
        this.endLongt = endLongt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
