/*
 * Fetches the platform fee options for the app named by appKey from api/feeList, with
 * PlatFormUtilizationFee as the reply type given to the callback.
 */
package com.example.ZhongxingLib.net.pay;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;

/**
 * The platform fee options.
 */
public class RechargeListRequest {

    public static void request(Context context, String appKey, RequestCallback callback) {
        ApiRequest.post(context, "api/feeList", PlatFormUtilizationFee.class, callback, "appKey", appKey);
    }
}
