package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Bean;

/**
 * The sub-customers of a customer, as nodes of the customer tree.
 */
public class DeviceSearchRequest {

    public static void request(Context context, String parentId, RequestCallback callback) {
        ApiRequest.post(context, "api/customerTree", Bean.class, callback, "parentId", parentId);
    }
}
