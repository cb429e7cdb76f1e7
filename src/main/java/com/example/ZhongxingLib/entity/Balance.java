package com.example.ZhongxingLib.entity;

/**
 * The user's balance and the unit prices of phone and SMS alarms and of the platform service.
 */
public class Balance {
    public String Balance;
    public String PhoneUnitPrice;
    public String SMSUnitPrice;
    public String ServicePrice;
}
