/*
 * Inflates the base_dialog layout without a window title and fills the title and message once, in
 * the constructor. It keeps both button views so the two public setters can configure either one
 * later through a shared helper that sets text, listener and visibility together.
 */
package com.calrolix.ffb.desnutilslib.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhangshangchelian.R;

/**
 * Title, message and up to two buttons; a button shows once it is set (before or after show()).
 * The button's listener decides whether the dialog closes.
 */
public class ConfirmDialog extends Dialog {
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        // Window features must be requested before setContentView adds content, so this call comes
        // first; the layout's own title view shows the title instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        ((TextView) findViewById(R.id.base_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.base_dialog_message)).setText(message);
        // Both buttons are looked up once, so the setters depend on base_dialog containing both
        // ids.
        positiveButton = (Button) findViewById(R.id.base_dialog_positive);
        negativeButton = (Button) findViewById(R.id.base_dialog_negative);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    /**
     * Text and listener are set before the button is made visible, so it never appears without a
     * handler.
     */
    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
