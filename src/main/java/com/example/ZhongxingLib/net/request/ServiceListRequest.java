package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.NetConfig;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Services;

/**
 * The service providers of the app, asked at the platform's own host.
 */
public class ServiceListRequest {

    public static void request(Context context, RequestCallback callback) {
        ApiRequest.post(context, NetConfig.serverUrl, "api/serviceList", Services.class, false, callback,
                "appKey", NetConfig.appKey);
    }
}
