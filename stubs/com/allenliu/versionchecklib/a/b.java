// Stand-in for the version-check library's (obfuscated) "don't remind again" callback.
package com.allenliu.versionchecklib.a;

import android.content.Context;

public interface b {
    void a(Context context);
}
