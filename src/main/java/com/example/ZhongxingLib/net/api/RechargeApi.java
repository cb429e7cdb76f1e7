/*
 * Recharges through api/recharge with the mobile number, the SMS code and flow, each passed
 * through unchanged; the answer is parsed as plain Object.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Recharges by phone number and SMS code.
 */
public class RechargeApi {

    public static void recharge(Context context, String mobile, String code, String flow, RequestCallback callback) {
        ApiRequest.post(context, "api/recharge", Object.class, callback, "mobile", mobile, "code", code, "flow", flow);
    }
}
