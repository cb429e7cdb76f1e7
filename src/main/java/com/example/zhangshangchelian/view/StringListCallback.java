/*
 * Receives a list of strings, or onClear when there is nothing to show.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface StringListCallback {
    void onClear();

    void onStringsLoaded(List<String> strings);
}
