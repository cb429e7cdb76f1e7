/*
 * Places an order at api/placeOrder with amount, car macId, appKey, body, order type and pay type,
 * returning DataAndPlaceOrder to the callback.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.DataAndPlaceOrder;

/**
 * Places an order, to be paid by payType.
 */
public class PlaceOrderRequest {

    public static void request(Context context, String amount, String macId, String appKey, String body, String orderType, String payType, RequestCallback callback) {
        // Six String parameters sit side by side, so each argument's position must match the name
        // it is paired with here.
        ApiRequest.post(context, "api/placeOrder", DataAndPlaceOrder.class, callback, "amount", amount, "macId", macId, "appKey", appKey, "body", body, "orderType", orderType, "payType", payType);
    }
}
