package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.ResultCallback;

/**
 * A named action with no parameters, such as "LoginOut", posted to api/ + the name.
 */
public class RequestApi {

    public static void request(Context context, String action, ResultCallback callback) {
        ApiRequest.post(context, "api/" + action, Object.class, callback);
    }
}
