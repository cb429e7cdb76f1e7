/*
 * Changes one owner field of a car through api/updateCarField by sending the field name and its
 * new value as strings, so each call updates exactly one field.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Changes one owner field of a car.
 */
public class UpdateUserFieldRequest {

    public static void request(Context context, String macId, String field, String value, RequestCallback callback) {
        ApiRequest.post(context, "api/updateCarField", Object.class, callback, "macId", macId, "field", field, "value", value);
    }
}
