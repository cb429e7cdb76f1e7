/*
 * Creates AlertDialog builders with a caller-chosen theme, falling back to THEME_HOLO_LIGHT for
 * negative theme ids.
 */
package com.example.zhangshangchelian.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogFactory {
    private AlertDialog.Builder builder;

    public AlertDialog.Builder createBuilder(Context context, int themeId) {
        builder = new AlertDialog.Builder(context, themeId);
        // In this case the builder created above is discarded and replaced. The field always holds
        // the builder returned last.
        if (themeId <= -1) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        return builder;
    }
}
