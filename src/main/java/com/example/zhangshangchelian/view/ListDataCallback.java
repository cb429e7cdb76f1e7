/*
 * Single-method callback that passes a list of any element type.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface ListDataCallback {
    void onListLoaded(List<?> list);
}
