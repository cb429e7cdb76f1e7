package com.example.ZhongxingLib.net.api;

import android.content.Context;

/**
 * The customer id the app sends as "token": the login's user id, or the customer chosen in the
 * car tree.
 */
public class TokenStore {

    public static void save(Context context, String token) {
        context.getSharedPreferences("zhongxing_token", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public static String get(Context context) {
        return context.getSharedPreferences("zhongxing_token", Context.MODE_PRIVATE).getString("token", "");
    }
}
