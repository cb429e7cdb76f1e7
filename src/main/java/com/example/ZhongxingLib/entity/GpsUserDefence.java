/*
 * Holds one car's guard settings: arming state, geofence centre and radius, speed limit,
 * area-alarm region, and the mapType and language fields. It is Serializable, so it can travel
 * whole in an Intent or Bundle.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * A car's guard settings: armed (defenceStatus 1), the geofence circle (radius in metres), the
 * over-speed limit (km/h) and the area alarm's region. id is empty while no area alarm is set.
 */
public class GpsUserDefence implements Serializable {
    private String id;
    private String macid;
    private int defenceStatus;
    /**
     * defenceLat and defenceLon give the circle's centre; all three circle fields have setters so
     * the circle can be edited in place.
     */
    private double defenceLat;
    private double defenceLon;
    private double defenceRad;
    /**
     * speedLimit and regionName have no setters, so they keep the values received.
     */
    private double speedLimit;
    private String regionName;
    private String mapType;
    private String language;

    public String getId() {
        return id;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public int getDefenceStatus() {
        return defenceStatus;
    }

    /**
     * DefenceSettingApi sends only macid and this status, not the circle or other fields.
     */
    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    public double getDefenceLat() {
        return defenceLat;
    }

    public void setDefenceLat(double defenceLat) {
        this.defenceLat = defenceLat;
    }

    public double getDefenceLon() {
        return defenceLon;
    }

    public void setDefenceLon(double defenceLon) {
        this.defenceLon = defenceLon;
    }

    public double getDefenceRad() {
        return defenceRad;
    }

    public void setDefenceRad(double defenceRad) {
        this.defenceRad = defenceRad;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
