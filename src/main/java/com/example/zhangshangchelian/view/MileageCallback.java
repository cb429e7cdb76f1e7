/*
 * Receives a mileage list together with its date string, or a clear signal.
 */
package com.example.zhangshangchelian.view;

import java.util.List;

public interface MileageCallback {
    void onClear();

    void onMileageLoaded(List<?> list, String date);
}
