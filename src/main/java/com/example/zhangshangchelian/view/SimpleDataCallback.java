/*
 * View that supplies a parameter value and a message, and can be dismissed.
 */
package com.example.zhangshangchelian.view;

public interface SimpleDataCallback {
    String getParamValue();

    String getMessage();

    void onDismiss();
}
