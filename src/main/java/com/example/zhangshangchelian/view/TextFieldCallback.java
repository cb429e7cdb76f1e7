/*
 * Text field view that supplies its text and hint, shows a tip text, and submits.
 */
package com.example.zhangshangchelian.view;

public interface TextFieldCallback {
    String getText();

    String getHint();

    void setTipText(String text);

    void onSubmit();
}
