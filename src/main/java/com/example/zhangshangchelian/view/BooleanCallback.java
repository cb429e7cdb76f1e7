/*
 * Single-method callback that passes one boolean result to its implementer.
 */
package com.example.zhangshangchelian.view;

public interface BooleanCallback {
    void onResult(boolean value);
}
