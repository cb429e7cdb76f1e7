/*
 * Builds one horizontal row from an icon and an edit field, both configured from the android:src,
 * android:hint and android:inputType attributes in the view's XML. getEditText lets callers read
 * or change the field's text.
 */
package com.example.zhangshangchelian.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An icon (android:src) beside an input field (android:hint, android:inputType), in one row.
 */
public class MyIVEd extends LinearLayout {
    /**
     * The indexes used below follow this order: 0 src, 1 hint, 2 inputType.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.hint, android.R.attr.inputType};
    private final EditText editText;

    public MyIVEd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(0));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setHint(a.getText(1));
        // Single line first: setSingleLine after setInputType would drop the password masking.
        editText.setSingleLine(true);
        // With no inputType attribute, the field takes plain text.
        editText.setInputType(a.getInt(2, android.text.InputType.TYPE_CLASS_TEXT));
        // Width 0 with weight 1 lets the field take all row width the icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Recycled only after the last attribute has been read.
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }
}
