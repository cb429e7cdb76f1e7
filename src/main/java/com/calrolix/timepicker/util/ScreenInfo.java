package com.calrolix.timepicker.util;

import android.content.Context;

/**
 * The screen width in pixels, read once by init.
 */
public class ScreenInfo {
    private static int size;

    public static void init(Context context) {
        size = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSize() {
        return size;
    }
}
