/*
 * Asks api/alarmSwitch, with the customer token, whether alarms are received; the reply type is
 * Boolean rather than an entity class.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Whether the customer receives alarms: [true] or [false].
 */
public class SwitchStateApi {

    public static void query(Context context, String token, RequestCallback callback) {
        ApiRequest.post(context, "api/alarmSwitch", Boolean.class, callback, "token", token);
    }
}
