package com.example.ZhongxingLib.config;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.UserTypeConfig;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The display configs of the user types: one map from user type to its config.
 */
public class UserTypeConfigRequest {

    public interface Callback extends RequestCallback {
    }

    public static void request(Context context, Callback callback) {
        ApiRequest.post(context, "api/userTypeConfig", new TypeToken<HashMap<String, UserTypeConfig>>() {
        }.getType(), callback);
    }
}
