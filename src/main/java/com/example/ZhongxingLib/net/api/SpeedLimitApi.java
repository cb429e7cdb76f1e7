/*
 * Sends a car's speed limit to api/speedLimit as a string next to its macId; no number conversion
 * happens here, so callers format it.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Sets a car's over-speed limit (km/h).
 */
public class SpeedLimitApi {

    public static void set(Context context, String macId, String speedLimit, RequestCallback callback) {
        ApiRequest.post(context, "api/speedLimit", Object.class, callback, "macId", macId, "speedLimit", speedLimit);
    }
}
