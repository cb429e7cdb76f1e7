package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;

/**
 * The cars of a customer, for the car list and the map.
 */
public class DeviceListByCustomIdRequest {

    public static void request(Context context, String token, String mapKey, boolean refresh, RequestCallback callback) {
        ApiRequest.post(context, "api/deviceList", DeviceListByCustomId.class, callback, "token", token, "mapKey", mapKey, "refresh", refresh);
    }
}
