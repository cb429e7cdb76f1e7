package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.entity.MapSource;

/**
 * 重新读取当前的地图来源
 */
public class MapSourceHelper {
    private static MapSourceHelper instance;

    public interface OnMapSourceListener {
        void onMapSource(MapSource mapSource);
    }

    public static MapSourceHelper getInstance() {
        if (instance == null) {
            instance = new MapSourceHelper();
        }
        return instance;
    }

    public void loadMapSource(Context context, OnMapSourceListener listener) {
        listener.onMapSource(new MapSource());
    }
}
