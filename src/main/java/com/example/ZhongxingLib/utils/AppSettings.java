package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device settings: the device id and how often the car screen asks for the car's position.
 */
public class AppSettings {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** seconds between two location queries on the car screen */
    public static int getMaxReportTime(Context context) {
        return context.getSharedPreferences("zhongxing_settings", Context.MODE_PRIVATE).getInt("maxReportTime", 10);
    }

    public static void setMaxReportTime(Context context, int seconds) {
        context.getSharedPreferences("zhongxing_settings", Context.MODE_PRIVATE).edit().putInt("maxReportTime", seconds).commit();
    }
}
