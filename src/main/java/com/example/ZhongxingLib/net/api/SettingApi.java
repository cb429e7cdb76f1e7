/*
 * Posts a car's macId, a region id and a type string to api/areaAlarm; the reply is typed as plain
 * Object, with no entity class.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Sets a car's area alarm to a region.
 */
public class SettingApi {

    public static void update(Context context, String macId, String regionId, String type, RequestCallback callback) {
        ApiRequest.post(context, "api/areaAlarm", Object.class, callback, "macId", macId, "regionId", regionId, "type", type);
    }
}
