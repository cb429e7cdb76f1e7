/*
 * One-method callback through which a list of any element type arrives.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface ListLoadCallback {
    void onListLoaded(List<?> list);
}
