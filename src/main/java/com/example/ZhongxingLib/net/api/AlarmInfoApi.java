/*
 * Asks api/alarmInfo how one notify type's alarms reach the user, with the answer parsed as
 * UserNotifyAlarmInfo.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;

/**
 * How alarms of a notify type reach the user.
 */
public class AlarmInfoApi {

    public static void query(Context context, boolean showProgress, String type, RequestCallback callback) {
        // The caller's showProgress is passed through, and type picks the notify type.
        ApiRequest.post(context, null, "api/alarmInfo", UserNotifyAlarmInfo.class, showProgress, callback, "type", type);
    }
}
