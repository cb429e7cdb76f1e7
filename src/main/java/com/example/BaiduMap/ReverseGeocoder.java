package com.example.BaiduMap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.callback.OnGeocodeListener;
import com.calrolix.ffb.basemapdesn.core.tasks.TaskManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 逆地理编码: 经纬度 → 地址, 在 TaskManager 的线程上查询, 结果在主线程回调.
 * 查不到地址时不回调.
 */
public class ReverseGeocoder {
    private Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
    }

    public void reverseGeocode(final double lat, final double lng, final TextView textView, final OnGeocodeListener listener) {
        TaskManager.submit(new Runnable() {
            @Override
            public void run() {
                final String address = findAddress(lat, lng);
                if (address == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGeocoded(address, textView);
                    }
                });
            }
        });
    }

    private String findAddress(double lat, double lng) {
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
