package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;

/**
 * A prompt (expired service and the like): a ConfirmDialog.
 */
public class PromptDialog extends ConfirmDialog {
    public PromptDialog(Context context, String title, String content) {
        super(context, title, content);
    }
}
