/*
 * Persists a single boolean, googleMap in the basemapdesn preferences, and derives everything else
 * from it. getMapType is static and rereads the preference on each call, rewriting three globals.
 * setMapType writes with apply() and then calls getMapType, so the globals change at once, before
 * the write reaches disk. isConnected only checks the active network.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 地图类型: 百度地图(默认)或 Google JS 地图. 选择保存在 SharedPreferences 中,
 * getMapType 读取后同时写入 currentMapType、MapSettings.mapKey 和 MapConfig.currentArea.
 */
public class MapTypeUtils {
    public static final String defaultMapType = "baidu";
    public static final String googleMapType = "googlejs";
    /**
     * Correct only after getMapType has run; until then it holds the default whatever the stored
     * choice is.
     */
    public static String currentMapType = defaultMapType;

    private static final String PREFS = "basemapdesn";
    private static final String KEY_GOOGLE = "googleMap";
    private static MapTypeUtils instance;

    public static MapTypeUtils getInstance() {
        if (instance == null) {
            instance = new MapTypeUtils();
        }
        return instance;
    }

    public static String getMapType(Context context) {
        // A missing key reads as false, so a fresh install gets baidu, BAIDU and cn.
        boolean google = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GOOGLE, false);
        currentMapType = google ? googleMapType : defaultMapType;
        MapSettings.mapKey = google ? "GOOGLE" : "BAIDU";
        MapConfig.currentArea = google ? "en" : "cn";
        return currentMapType;
    }

    public void setMapType(Context context, boolean googleType) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_GOOGLE, googleType).apply();
        getMapType(context);
    }

    /**
     * 是否有可用的网络连接
     */
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
