/*
 * Callback that receives either a list of records or a message string.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface ListAndMessageCallback {
    void onListLoaded(List<?> records);

    void onMessage(String msg);
}
