/*
 * Immutable bundle of the activity that starts navigation and both end coordinates;
 * BaiduMapHelper.startNavigation reads each field to build the directions request.
 */
package com.example.BaiduMap.entity;

import android.app.Activity;

/**
 * 一次导航: 起点(手机位置)到终点(车辆位置)
 */
public class NaviEntity {
    public final Activity activity;
    public final double startLat;
    public final double startLng;
    public final double endLat;
    public final double endLng;

    public NaviEntity(Activity activity, double startLat, double startLng, double endLat, double endLng) {
        this.activity = activity;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
    }
}
