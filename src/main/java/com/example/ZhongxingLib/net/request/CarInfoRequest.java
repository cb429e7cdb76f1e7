/*
 * Loads the chosen car from api/carInfo, sending the account AccountUtils saved as macId, plus the
 * refresh flag and map type.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.AccountUtils;

/**
 * The chosen car (the device itself for a device login).
 */
public class CarInfoRequest {

    public static void request(Context context, boolean refresh, String mapType, RequestCallback callback) {
        // AccountUtils.get returns an empty string until an account is saved, so the chosen car
        // must be saved before this call.
        ApiRequest.post(context, "api/carInfo", CarInfo.class, callback, "macId", AccountUtils.get(context), "refresh", refresh, "mapType", mapType);
    }
}
