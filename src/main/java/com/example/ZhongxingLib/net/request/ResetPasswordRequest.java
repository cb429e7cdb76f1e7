/*
 * Posts a device login's new and old password to api/resetPassword; its signature matches
 * ModifyPasswordRequest, so the class chosen, not the arguments, picks account or device login.
 */
package com.example.ZhongxingLib.net.request;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Changes the password of a device login.
 */
public class ResetPasswordRequest {

    public static void request(Context context, String newPsw, String oldPsw, RequestCallback callback) {
        ApiRequest.post(context, "api/resetPassword", Object.class, callback, "newPsw", newPsw, "oldPsw", oldPsw);
    }
}
