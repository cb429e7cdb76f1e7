/*
 * Holds one alarm of the alarm statistics: its address and lat/lon, the car's macid, and the
 * owner's full name and contact, read through getters.
 */
package com.example.ZhongxingLib.entity;

/**
 * An alarm of the alarm statistics, with the car's contact.
 */
public class AlarmByCustidAndClassify {
    private String addr;
    private double lat;
    private double lon;
    private String macid;
    private String fullName;
    private String linkTel;
    private String linkName;
    private String ptime;

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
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

    public String getPtime() {
        return ptime;
    }

    /**
     * addr is the only field with a setter, so it alone can be replaced after the record is built.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }
}
