package com.example.ZhongxingLib.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "loading" dialog shown over a screen while a request runs.
 */
public class ProgressDialogUtil {
    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
