/*
 * Asks api/alarmTotal for the token's customer's alarms of one classify code within the last given
 * minutes, with AlarmByCustidAndClassify as the reply type handed to the callback.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;

/**
 * The customer's alarms of one class in the last minutes.
 */
public class RecordApi {

    public static void query(Context context, String token, int minutes, int classify, RequestCallback callback) {
        ApiRequest.post(context, "api/alarmTotal", AlarmByCustidAndClassify.class, callback, "token", token, "minutes", minutes, "classify", classify);
    }
}
