/*
 * Loads the service provider's contact from api/serviceProvider, sending no request parameters,
 * and hands it to the callback as ServiceProviderInfo.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.ServiceProviderInfo;

/**
 * The service provider's contact.
 */
public class ServiceProviderApi {

    public static void load(Context context, RequestCallback callback) {
        ApiRequest.post(context, "api/serviceProvider", ServiceProviderInfo.class, callback);
    }
}
