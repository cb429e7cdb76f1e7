/*
 * Reports the phone's device id with the appKey to api/deviceReport; the answer is not parsed into
 * a typed entity.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Reports the phone's device id.
 */
public class DeviceReportApi {

    public static void report(Context context, String appKey, String deviceId, RequestCallback callback) {
        ApiRequest.post(context, "api/deviceReport", Object.class, callback, "appKey", appKey, "deviceId", deviceId);
    }
}
