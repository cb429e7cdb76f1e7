/*
 * Callback that receives two independent lists through separate methods.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface TwoListCallback {
    void onFirstListLoaded(List<?> list);

    void onSecondListLoaded(List<?> list);
}
