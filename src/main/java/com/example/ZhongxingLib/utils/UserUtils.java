/*
 * Stores the current user as Gson JSON plus a logged-out flag in the zhongxing_user preferences
 * file; getUser with saveUser and isLoggedOut with setLoggedOut share the same keys.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.google.gson.Gson;

/**
 * The current user and the logged-out flag, kept in SharedPreferences.
 */
public class UserUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zhongxing_user", Context.MODE_PRIVATE);
    }

    /** null when no user was ever saved */
    public static User getUser(Context context) {
        String json = prefs(context).getString("user", null);
        // Gson builds a new User on each call, so edits to it persist only after saveUser.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void saveUser(Context context, User user) {
        // commit writes synchronously on the calling thread; its result is not checked.
        prefs(context).edit().putString("user", new Gson().toJson(user)).commit();
    }

    public static boolean isLoggedOut(Context context) {
        // False when the flag has never been set.
        return prefs(context).getBoolean("loggedOut", false);
    }

    public static void setLoggedOut(Context context, boolean loggedOut) {
        prefs(context).edit().putBoolean("loggedOut", loggedOut).commit();
    }
}
