/*
 * Alarm notification view that supplies two query strings, is told when a request starts and
 * completes, and receives UserNotifyAlarmInfo.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;

public interface NotifyAlarmView {
    String getQueryParam();

    String getExtraParam();

    void onRequestStart();

    void onRequestComplete();

    void onAlarmInfoLoaded(UserNotifyAlarmInfo alarmInfo);
}
