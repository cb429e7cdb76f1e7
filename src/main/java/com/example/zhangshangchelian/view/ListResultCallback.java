/*
 * Callback with one method that receives a list of unspecified element type.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface ListResultCallback {
    void onListLoaded(List<?> list);
}
