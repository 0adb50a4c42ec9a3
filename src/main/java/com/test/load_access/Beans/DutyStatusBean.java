/*
 * Gson model for one attendance punch: the date, punch time, attendance type, company and user
 * ids, and a loosely typed extra parameter, each with a plain getter and setter.
 */
package com.test.load_access.Beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DutyStatusBean {
    /**
     * The SerializedName strings, spelling included, are the JSON keys, so renaming a field leaves
     * its key unchanged. Expose only takes effect when Gson is built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @Expose
    @SerializedName("AttandenceDate")
    private String AttandenceDate;

    @Expose
    @SerializedName("PunchTime")
    private String PunchTime;
    @Expose
    @SerializedName("AttendenceType")
    private String AttendenceType;
    /**
     * Boxed Integer, so an absent or null JSON value stays null, and unboxing it into an int
     * throws.
     */
    @Expose
    @SerializedName("CompanyId")
    private Integer CompanyId;
    @Expose
    @SerializedName("UserId")
    private Integer UserId;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a string, a
     * Double or a map.
     */
    @Expose
    @SerializedName("Param1")
    private Object Param1;

    public void setPunchTime(String PunchTime) {
        this.PunchTime = PunchTime;
    }

    public String getPunchTime() {
        return PunchTime;
    }

    public void setAttendenceType(String AttendenceType) {
        this.AttendenceType = AttendenceType;
    }

    public String getAttendenceType() {
        return AttendenceType;
    }

    public void setCompanyId(Integer CompanyId) {
        this.CompanyId = CompanyId;
    }

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setUserId(Integer UserId) {
        this.UserId = UserId;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setParam1(Object Param1) {
        this.Param1 = Param1;
    }

    public Object getParam1() {
        return Param1;
    }

    public void setAttandenceDate(String AttandenceDate) {
        this.AttandenceDate = AttandenceDate;
    }

    public String getAttandenceDate() {
        return AttandenceDate;
    }


}
