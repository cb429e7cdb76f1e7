/*
 * Requests the chosen car's position from api/carLocation, parsed as CarInfo.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.AccountUtils;

/**
 * The chosen car's position (the device's own for a device login).
 */
public class CarLocationApi {

    public static void query(Context context, boolean needAddress, String mapType, RequestCallback callback) {
        // The car is not a parameter: its macId comes from AccountUtils.get(context), so the
        // caller picks only needAddress and mapType.
        ApiRequest.post(context, "api/carLocation", CarInfo.class, callback, "macId", AccountUtils.get(context), "needAddress", needAddress, "mapType", mapType);
    }
}
