package com.example.ZhongxingLib.utils;

import android.content.Context;

/**
 * The chosen car's sim id ("account"), which car requests send as macId.
 */
public class AccountUtils {

    public static void save(Context context, String account) {
        context.getSharedPreferences("zhongxing_account", Context.MODE_PRIVATE).edit().putString("account", account).commit();
    }

    public static String get(Context context) {
        return context.getSharedPreferences("zhongxing_account", Context.MODE_PRIVATE).getString("account", "");
    }
}
