// Stand-in for the obfuscated entry class of the Qihoo log collector
// (com.qihoo.linker.logcollector): it keeps the two switches and the upload settings it is given;
// nothing is collected or uploaded here.
package com.qihoo.linker.logcollector;

import android.content.Context;

public class a_2 {

    /** Value given to a(boolean): MyApplication passes false. */
    static boolean firstFlag;
    /** Value given to b(boolean): MyApplication passes true. */
    static boolean secondFlag;
    static Context context;
    static String uploadUrl;
    static Object params;

    public static void a(boolean flag) {
        firstFlag = flag;
    }

    public static void b(boolean flag) {
        secondFlag = flag;
    }

    public static void a(Context context, String uploadUrl, Object params) {
        a_2.context = context;
        a_2.uploadUrl = uploadUrl;
        a_2.params = params;
    }
}
