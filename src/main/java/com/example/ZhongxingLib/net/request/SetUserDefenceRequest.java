/*
 * Saves a geofence by posting every field of a GpsUserDefence to api/userDefence: macId, centre
 * latitude and longitude, radius, map type and language.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * Saves a car's geofence circle.
 */
public class SetUserDefenceRequest {

    public static void request(Context context, GpsUserDefence defence, RequestCallback callback) {
        // The defence must be non-null, since its getters are called directly while building the
        // arguments.
        ApiRequest.post(context, "api/userDefence", Object.class, callback, "macId", defence.getMacid(), "defenceLat", defence.getDefenceLat(), "defenceLon", defence.getDefenceLon(),
                "defenceRad", defence.getDefenceRad(), "mapType", defence.getMapType(), "language", defence.getLanguage());
    }
}
