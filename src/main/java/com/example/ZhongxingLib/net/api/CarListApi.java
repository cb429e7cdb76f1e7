/*
 * Requests the stop statistics of the customer's cars from api/stopList, each record parsed as
 * GpsUserStopList.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserStopList;

/**
 * The stop statistics of the customer's cars.
 */
public class CarListApi {

    public static void load(Context context, String token, String mapType, String language, RequestCallback callback) {
        // token, mapType and language are sent as given, with no checks here.
        ApiRequest.post(context, "api/stopList", GpsUserStopList.class, callback, "token", token, "mapType", mapType, "language", language);
    }
}
