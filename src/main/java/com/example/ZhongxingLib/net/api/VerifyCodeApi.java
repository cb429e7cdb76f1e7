package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Asks the server to send an SMS code to a phone.
 */
public class VerifyCodeApi {

    public static void request(Context context, String appKey, String mobile, RequestCallback callback) {
        ApiRequest.post(context, "api/verifyCode", Object.class, callback, "appKey", appKey, "mobile", mobile);
    }
}
