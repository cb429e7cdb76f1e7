/*
 * Posts the customer token and a state integer to api/alarmSwitchUpdate; the value is sent
 * unchecked, so callers must pass only 1 or 0.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Turns receiving alarms on (1) or off (0).
 */
public class SwitchUpdateApi {

    public static void update(Context context, String token, int state, RequestCallback callback) {
        ApiRequest.post(context, "api/alarmSwitchUpdate", Object.class, callback, "token", token, "state", state);
    }
}
