/*
 * Lazily created singleton with two location helpers. One asks LocationManager whether GPS or
 * network positioning is switched on; the other starts the shared LocationHelper locator for the
 * given activity.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.calrolix.ffb.basemapdesn.location.LocationHelper;

public class BaseMapUtils {
    private static BaseMapUtils instance;

    public static BaseMapUtils getInstance() {
        if (instance == null) {
            instance = new BaseMapUtils();
        }
        return instance;
    }

    /**
     * GPS 或网络定位是否打开
     */
    public boolean isLocationServiceEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is enabled. It does not check permission, and it does not
        // promise that a fix will arrive.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 开始获取手机位置, 位置以广播 "EXTRA_ONLOCATIONCHANGE" 发出
     */
    public void requestLocation(Activity activity) {
        LocationHelper.getInstance(activity).getLocator().start(activity);
    }
}
