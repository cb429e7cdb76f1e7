// Stand-in for the entry class of the Qihoo log collector (com.qihoo.linker.logcollector):
// it takes the debug switch, the upload settings and the upload call; nothing is collected or
// uploaded here.
package com.qihoo.linker.logcollector;

import android.content.Context;

public class LogCollector {

    public static void upload(boolean isWifiOnly) {
    }

    public static void setDebugMode(boolean isDebug) {
    }

    public static void init(Context context, String uploadUrl, Object params) {
    }
}
