/*
 * Alarm notification view that supplies content and a parameter value, receives alarm info, and
 * confirms or dismisses.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;

public interface AlarmNotifyCallback {
    String getContent();

    String getParamValue();

    void onAlarmLoaded(UserNotifyAlarmInfo alarmInfo);

    void onConfirm();

    void onDismiss();
}
