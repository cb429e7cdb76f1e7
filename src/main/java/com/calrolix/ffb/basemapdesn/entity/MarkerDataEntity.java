/*
 * Serializable bean for one vehicle marker: id, name, position, heading, user type, caption and
 * the more flag, each behind plain getters and setters with no checks. Unlike the other fields,
 * more starts true, so a new marker shows both name and caption.
 */
package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * 地图上一个车辆标注的数据
 */
public class MarkerDataEntity implements Serializable {
    private String id;
    private String name;
    /**
     * Latitude and longitude are plain doubles with no range check; a marker whose position was
     * never set sits at 0, 0.
     */
    private double lat;
    private double lng;
    /** 行驶方向, 度 */
    private float direction;
    private String userType;
    /** 标注的说明文字(状态、速度、时间) */
    private String info;
    /** true: 标注显示名称和说明; false: 只显示名称 */
    private boolean more = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
