/*
 * Fetches the SMS and phone alarm recharge amounts for an appKey from api/smsFeeList; the reply
 * type is String, so callers parse any amount they compute with.
 */
package com.example.ZhongxingLib.net.pay;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * The amounts (yuan) offered for SMS/phone alarm recharge.
 */
public class SmsRechargeListRequest {

    public static void request(Context context, String appKey, RequestCallback callback) {
        ApiRequest.post(context, "api/smsFeeList", String.class, callback, "appKey", appKey);
    }
}
