/*
 * Posts a registration to the base URL carried by the Registers object rather than the default
 * host, sending its phone, device id, car number and password to api/register.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Registers;

/**
 * Registers a device user at the service the registration names.
 */
public class RegisterApi {

    public static void register(Context context, Registers registers, RequestCallback callback) {
        // The trailing arguments alternate parameter name and value, so a new field needs both in
        // one pair.
        ApiRequest.post(context, registers.getUrl(), "api/register", Object.class, false, callback,
                "phone", registers.getPhone(), "deviceId", registers.getDeviceId(),
                "carNum", registers.getCarNum(), "pwd", registers.getPwd());
    }
}
