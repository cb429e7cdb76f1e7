/*
 * Holds one offline car of the offline statistics: its last address and lat/lng, macid, owner's
 * full name and contact, and how long it has been offline.
 */
package com.example.ZhongxingLib.entity;

/**
 * An offline car in the offline statistics; latoffline is how long it has been offline, in seconds.
 */
public class GpsUserOffline {
    private String addr;
    private double lat;
    private double lng;
    private String macid;
    private String fullName;
    private String linkTel;
    private String linkName;
    /**
     * Seconds as a String, so callers must parse it before any arithmetic.
     */
    private String latoffline;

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

    public String getLatoffline() {
        return latoffline;
    }

    /**
     * Only setter, so only addr can be replaced after the record is built.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }
}
