/*
 * Requests the user's balance and unit prices from api/balance, parsed as Balance.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Balance;

/**
 * The user's balance and unit prices.
 */
public class BalanceApi {

    public static void query(Context context, String appKey, RequestCallback callback) {
        // appKey is the only parameter sent.
        ApiRequest.post(context, "api/balance", Balance.class, callback, "appKey", appKey);
    }
}
