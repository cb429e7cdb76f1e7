package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * User settings: how often the car map refreshes, and who pays an order that is not for one car.
 */
public class SettingUtils {

    /** seconds between two reloads of the car list on the map */
    public static int getRefreshInterval(Context context) {
        return context.getSharedPreferences("zhongxing_settings", Context.MODE_PRIVATE).getInt("refreshInterval", 10);
    }

    public static void setRefreshInterval(Context context, int seconds) {
        context.getSharedPreferences("zhongxing_settings", Context.MODE_PRIVATE).edit().putInt("refreshInterval", seconds).commit();
    }

    /** the logged-in user's name */
    public static String getSignature(Context context) {
        User user = UserUtils.getUser(context);
        return user == null ? "" : user.getUserName();
    }
}
