/*
 * Loads one page of billing records from api/billing; page and rows travel as strings, so callers
 * turn the page number and row count into text first.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Billing;

/**
 * A page of the user's billing records.
 */
public class RecordListRequest {

    public static void request(Context context, String page, String rows, RequestCallback callback) {
        ApiRequest.post(context, "api/billing", Billing.class, callback, "page", page, "rows", rows);
    }
}
