package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Turns a switch of a notify type on or off.
 */
public class AlarmConfigApi {

    public static void update(Context context, String namekey, String state, String type, RequestCallback callback) {
        ApiRequest.post(context, "api/alarmConfig", Object.class, callback, "namekey", namekey, "state", state, "type", type);
    }
}
