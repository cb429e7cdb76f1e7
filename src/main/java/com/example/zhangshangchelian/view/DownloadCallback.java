/*
 * Callback with separate hooks for a GpsUserDefence, a boolean toggle, a path string and an opened
 * InputStream.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

import java.io.InputStream;

public interface DownloadCallback {
    void onGpsUserDefenceLoaded(GpsUserDefence gpsUserDefence);

    void onResult(boolean toggle);

    void onPathLoaded(String regionName);

    void onStreamLoaded(InputStream inputStream);
}
