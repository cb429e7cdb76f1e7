/*
 * Holds one stop of a car in the stop statistics: its address and lat/lng, macid, owner's full
 * name and contact, and the stop's length.
 */
package com.example.ZhongxingLib.entity;

/**
 * A stop of a car in the stop statistics; latstoptime is its length in seconds.
 */
public class GpsUserStopList {
    private String addr;
    private double lat;
    private double lng;
    private String macid;
    private String fullName;
    private String linkTel;
    private String linkName;
    /**
     * Seconds as a String, so it must be parsed before any arithmetic.
     */
    private String latstoptime;

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMacid() {
        return macid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLatstoptime() {
        return latstoptime;
    }

    /**
     * Only setter, so only addr can be replaced after the record is built.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }
}
