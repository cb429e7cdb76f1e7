/*
 * Requests the chosen car's reported positions between startTime and endTime from api/history,
 * each parsed as CarInfo.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.AccountUtils;

/**
 * The positions the chosen car reported between two times ("yyyy-MM-dd HH:mm:ss"), oldest first.
 */
public class HistoryApi {

    public static void query(Context context, String startTime, String endTime, String mapKey,
                             RequestCallback callback) {
        // The car's macId comes from AccountUtils.get(context), not from a parameter; mapKey is
        // passed through unchanged.
        ApiRequest.post(context, "api/history", CarInfo.class, callback, "macId", AccountUtils.get(context),
                "startTime", startTime, "endTime", endTime, "mapKey", mapKey);
    }
}
