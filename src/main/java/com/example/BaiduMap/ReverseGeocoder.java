/*
 * Stores the application context in init, which must run before reverseGeocode. reverseGeocode
 * then posts a geocode request with lat and lng from a TaskManager task. Only the first string of
 * a non-empty result reaches the listener, along with the TextView passed in, so the listener
 * decides how to show it. Failures produce no callback.
 */
package com.example.BaiduMap;

import android.content.Context;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.callback.OnGeocodeListener;
import com.calrolix.ffb.basemapdesn.core.tasks.TaskManager;
import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

import java.util.List;

/**
 * 逆地理编码: 经纬度 → 地址, asked of the platform (api/geocode) from TaskManager's thread; the
 * result comes back on the main thread. 查不到地址时不回调.
 */
public class ReverseGeocoder {
    private Context context;

    public void init(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held here.
        this.context = context.getApplicationContext();
    }

    public void reverseGeocode(final double lat, final double lng, final TextView textView, final OnGeocodeListener listener) {
        TaskManager.submit(new Runnable() {
            @Override
            public void run() {
                ApiRequest.post(context, "api/geocode", String.class, new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                    }

                    @Override
                    public void onSuccess(List list) {
                        if (!list.isEmpty()) {
                            listener.onGeocoded((String) list.get(0), textView);
                        }
                    }
                }, "lat", lat, "lng", lng);
            }
        });
    }
}
