package com.calrolix.ffb.desnnetlib.net;

/**
 * Library settings, given once when the app starts.
 */
public class NetConfig {
    /** The platform's own host: the service list is asked there, before any user is saved. */
    public static String serverUrl = "https://app.fleetco.example/";
    /** sent where the server needs to know the app (service list, version check) */
    public static String appKey;
    /** opened when the server says the session is no longer valid */
    static Class<?> loginActivity;

    public static void init(String appKey, Class<?> loginActivity) {
        NetConfig.appKey = appKey;
        NetConfig.loginActivity = loginActivity;
    }
}
