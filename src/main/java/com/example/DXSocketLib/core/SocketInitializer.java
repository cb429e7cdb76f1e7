package com.example.DXSocketLib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读取推送服务器地址（登录应答保存在默认 SharedPreferences 的 "socketHost"/"socketPort" 中）
 */
public class SocketInitializer {

    private static String host;
    private static int port;

    public static void init(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        host = sp.getString("socketHost", null);
        port = sp.getInt("socketPort", 0);
    }

    /** Null when no login answer has stored an address. */
    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }
}
