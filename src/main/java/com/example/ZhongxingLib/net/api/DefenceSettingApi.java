/*
 * Arms or disarms a car by sending its macid and defenceStatus to api/defenceStatus.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * Arms or disarms a car.
 */
public class DefenceSettingApi {

    public static void update(Context context, GpsUserDefence defence, RequestCallback callback) {
        // Only these two fields are sent; the rest of the GpsUserDefence, such as the geofence,
        // plays no part in this call.
        ApiRequest.post(context, "api/defenceStatus", Object.class, callback, "macId", defence.getMacid(), "defenceStatus", defence.getDefenceStatus());
    }
}
