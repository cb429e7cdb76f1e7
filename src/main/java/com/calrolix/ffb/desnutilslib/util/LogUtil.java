package com.calrolix.ffb.desnutilslib.util;

import android.util.Log;

/**
 * The app's log; silent when isDebug is false.
 */
public class LogUtil {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }
}
