package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.google.gson.Gson;

/**
 * The version info the server answered after login (download URL, update flag, share link).
 */
public class AppVersionUtils {

    /** an empty one (no update, no share link) before the server answered */
    public static IsLastAppVersion getLastAppVersion(Context context) {
        String json = context.getSharedPreferences("zhongxing_version", Context.MODE_PRIVATE).getString("version", null);
        return json == null ? new IsLastAppVersion() : new Gson().fromJson(json, IsLastAppVersion.class);
    }

    public static void saveVersion(Context context, IsLastAppVersion version) {
        context.getSharedPreferences("zhongxing_version", Context.MODE_PRIVATE).edit()
                .putString("version", new Gson().toJson(version)).commit();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
