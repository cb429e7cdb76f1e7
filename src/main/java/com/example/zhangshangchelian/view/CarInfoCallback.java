/*
 * Single-method callback that hands one CarInfo object to its implementer.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.CarInfo;

public interface CarInfoCallback {
    void onCarInfoLoaded(CarInfo carInfo);
}
