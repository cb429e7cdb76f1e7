/*
 * Loads one car's guard settings from api/defenceInfo as a GpsUserDefence, for the given macId and
 * mapType.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * A car's guard settings.
 */
public class DefenceInfoApi {

    public static void load(Context context, String macId, String mapType, RequestCallback callback) {
        ApiRequest.post(context, "api/defenceInfo", GpsUserDefence.class, callback, "macId", macId, "mapType", mapType);
    }
}
