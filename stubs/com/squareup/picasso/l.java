// Stand-in for com.squareup.picasso.l, an obfuscated class of the Picasso build the app shipped
// with; the real Picasso 2.5.2 jar does not hold it. OneKeyShareAct makes one from its Context
// and calls d() after loading the QR code; nothing the app reads depends on it.
package com.squareup.picasso;

import android.content.Context;

public class l {

    public l(Context context) {
    }

    public void d() {
    }
}
