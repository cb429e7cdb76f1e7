/*
 * Holds app-wide settings as mutable static fields that other classes read and overwrite, for
 * example RegisterPresenter rewriting serverUrl. resetDefaults restores only the server URL, app
 * id, app tag and user type.
 */
package com.example.zhangshangchelian.util;

public class AppConfig {
    public static String serverUrl = "https://app.fleetco.example/";

    public static String appId = "acmecar";

    public static String appTag = "acmecar";

    public static String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static String userType = "ENTERPRISE";

    public static boolean debugMode = false;

    public static boolean autoUpdate = true;

    public static boolean offlineMode = false;


    /**
     * These display strings start as "--". resetDefaults leaves them, the flags and wechatAppId
     * unchanged.
     */
    public static String speedDisplay = "--";
    public static String mileageDisplay = "--";
    public static String fuelDisplay = "--";

    /**
     * reset urls to default settings
     */
    public static void resetDefaults() {
        serverUrl = "https://app.fleetco.example/";
        appId = "acmecar";
        appTag = "acmecar";
        userType = "ENTERPRISE";
    }
}
