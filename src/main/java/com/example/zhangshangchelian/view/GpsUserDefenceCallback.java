/*
 * Single-method callback that hands one GpsUserDefence object to its implementer.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

public interface GpsUserDefenceCallback {
    void onGpsUserDefenceLoaded(GpsUserDefence defence);
}
