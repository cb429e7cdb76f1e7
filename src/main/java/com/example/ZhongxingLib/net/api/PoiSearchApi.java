package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.AlarmBySortId;

/**
 * A page of the customer's alarms, after key (a date, or the time of the last alarm shown).
 */
public class PoiSearchApi {

    public static void search(Context context, String token, int rows, String key, String area, RequestCallback callback) {
        ApiRequest.post(context, "api/alarmList", AlarmBySortId.class, callback, "token", token, "rows", rows, "key", key, "area", area);
    }
}
