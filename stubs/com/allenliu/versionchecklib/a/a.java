// Stand-in for the version-check library's (obfuscated) update prompt: a dialog that opens the
// download address, with an optional "don't remind again" action reported through a(b).
package com.allenliu.versionchecklib.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class a {
    private b ignoreListener;

    public a(final Context context, final String url, String title, String msg, boolean showIgnore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (url != null) context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null);
        if (showIgnore) {
            builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ignoreListener != null) ignoreListener.a(context);
                }
            });
        }
        builder.show();
    }

    public void a(b listener) {
        ignoreListener = listener;
    }
}
