// Stand-in for the support library's MultiDex: the JVM loads all classes from one class path,
// so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
