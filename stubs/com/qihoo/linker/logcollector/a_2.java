// Stand-in for the obfuscated entry class of the Qihoo log collector
// (com.qihoo.linker.logcollector): it takes the two switches and the upload settings;
// nothing is collected or uploaded here.
package com.qihoo.linker.logcollector;

import android.content.Context;

public class a_2 {

    public static void a(boolean flag) {
    }

    public static void b(boolean flag) {
    }

    public static void a(Context context, String uploadUrl, Object params) {
    }
}
