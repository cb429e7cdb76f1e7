package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;

/**
 * A tip (insufficient balance and the like): a ConfirmDialog.
 */
public class TipDialog extends ConfirmDialog {
    public TipDialog(Context context, String title, String message) {
        super(context, title, message);
    }
}
