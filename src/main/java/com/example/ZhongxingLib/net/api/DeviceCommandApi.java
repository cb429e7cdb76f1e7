/*
 * Sends a command string to the car with the given macId via api/command; the answer is parsed as
 * plain Object.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.ApiRequest;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;

/**
 * Sends a command to a car.
 */
public class DeviceCommandApi {

    public static void send(Context context, String command, String macId, RequestCallback callback) {
        ApiRequest.post(context, "api/command", Object.class, callback, "macId", macId, "command", command);
    }
}
