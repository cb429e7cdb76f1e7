/*
 * Sets which alarm codes a notify type sends, via api/notifySwitch.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Sets which alarm codes a notify type sends.
 */
public class NotifySwitchApi {

    public static void update(Context context, String type, String warnCodes, boolean showProgress, RequestCallback callback) {
        // warnCodes goes as one string, and showProgress is passed through to ApiRequest.post.
        ApiRequest.post(context, null, "api/notifySwitch", Object.class, showProgress, callback, "type", type, "warnCodes", warnCodes);
    }
}
