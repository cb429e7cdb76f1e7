/*
 * Single-method callback that hands a list of records to its implementer.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface RecordListCallback {
    void onListLoaded(List<?> list);
}
