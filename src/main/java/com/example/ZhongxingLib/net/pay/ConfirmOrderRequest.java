package com.example.ZhongxingLib.net.pay;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Asks the server to check a placed order with the payment and book what was paid.
 */
public class ConfirmOrderRequest {

    public static void request(Context context, String orderId, RequestCallback callback) {
        ApiRequest.post(context, "api/confirmOrder", Object.class, callback, "orderId", orderId);
    }
}
