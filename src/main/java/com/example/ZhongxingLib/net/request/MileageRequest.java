/*
 * Loads the mileage of the token's customer's cars for one date from api/mileage; the date string
 * is sent as given, so its format is the caller's duty.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Mileage;

/**
 * The mileage of the customer's cars on a day.
 */
public class MileageRequest {

    public static void request(Context context, String token, String date, RequestCallback callback) {
        ApiRequest.post(context, "api/mileage", Mileage.class, callback, "token", token, "date", date);
    }
}
