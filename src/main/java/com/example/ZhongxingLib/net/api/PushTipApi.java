package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * The app push settings: the comma-joined keys of the push tips that are switched off.
 */
public class PushTipApi {

    /** answers [keys] */
    public static void query(Context context, String token, RequestCallback callback) {
        ApiRequest.post(context, "api/pushTip", String.class, callback, "token", token);
    }

    public static void update(Context context, String token, String keys, RequestCallback callback) {
        ApiRequest.post(context, "api/pushTipUpdate", Object.class, callback, "token", token, "keys", keys);
    }
}
