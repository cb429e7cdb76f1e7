/*
 * Holds one alarm of the alarm list: position, classify code, direction, speed, owner name, ptime
 * and notea, readable only through getters.
 */
package com.example.ZhongxingLib.entity;

/**
 * An alarm of the alarm list; classifyType is the type name the app fills in.
 */
public class AlarmBySortId {
    private double lat;
    private double lon;
    private String classify;
    private String dir;
    private String classifyType;
    private String speed;
    private String fullname;
    private String ptime;
    private String notea;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getClassify() {
        return classify;
    }

    public String getDir() {
        return dir;
    }

    public String getClassifyType() {
        return classifyType;
    }

    public String getSpeed() {
        return speed;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPtime() {
        return ptime;
    }

    public String getNotea() {
        return notea;
    }

    /**
     * classifyType is the only field with a setter, so the type name can be set after the record
     * arrives while classify stays as received.
     */
    public void setClassifyType(String classifyType) {
        this.classifyType = classifyType;
    }
}
