/*
 * Receives a user's full name and plate record, or a single plate value keyed by an int id.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

public interface UserPlateCallback {
    void onUserPlateLoaded(GpsUserFullNameAndPlateNumber plate);

    void onPlateLoaded(int keyId, String value);
}
