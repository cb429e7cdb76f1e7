/*
 * Posts an account login's new and old password to api/modifyPassword; both are Strings in the
 * order new then old, so swapped arguments still compile but change the request.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Changes the password of an account login.
 */
public class ModifyPasswordRequest {

    public static void request(Context context, String newPsw, String oldPsw, RequestCallback callback) {
        ApiRequest.post(context, "api/modifyPassword", Object.class, callback, "newPsw", newPsw, "oldPsw", oldPsw);
    }
}
