/*
 * Loads the owner fields of the car with the given macId from api/carOwner as
 * GpsUserFullNameAndPlateNumber; UpdateUserFieldRequest changes them one field at a time.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

/**
 * The owner fields of a car.
 */
public class UserFullNameAndPlateNumberRequest {

    public static void request(Context context, String macId, RequestCallback callback) {
        ApiRequest.post(context, "api/carOwner", GpsUserFullNameAndPlateNumber.class, callback, "macId", macId);
    }
}
