/*
 * Single-method callback that only signals its implementer to refresh.
 */
package com.example.zhangshangchelian.view;

public interface RefreshCallback {
    void onRefresh();
}
