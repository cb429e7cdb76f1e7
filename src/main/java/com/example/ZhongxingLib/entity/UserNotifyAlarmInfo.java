package com.example.ZhongxingLib.entity;

import java.util.List;

/**
 * How alarms of one notify type (SMS or phone) reach the user: switches ("true"/"false"), the
 * alarm codes that are sent, and the number they go to.
 */
public class UserNotifyAlarmInfo {
    public String IsOpen;
    public String IsLowerOpen;
    public List<String> AcceptWarns;
    public String TelephoneNumber;
}
