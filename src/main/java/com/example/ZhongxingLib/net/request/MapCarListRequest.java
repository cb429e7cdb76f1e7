/*
 * Loads the offline statistics of the token's customer's cars from api/offlineList, passing the
 * map type and language strings unchanged, and gives the callback GpsUserOffline data.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserOffline;

/**
 * The offline statistics of the customer's cars.
 */
public class MapCarListRequest {

    public static void request(Context context, String token, String mapType, String language, RequestCallback callback) {
        ApiRequest.post(context, "api/offlineList", GpsUserOffline.class, callback, "token", token, "mapType", mapType, "language", language);
    }
}
