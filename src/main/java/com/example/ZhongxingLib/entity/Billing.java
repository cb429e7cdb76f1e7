package com.example.ZhongxingLib.entity;

/**
 * A billing record: Time in milliseconds, Amount negative for a charge.
 */
public class Billing {
    public String Time;
    public String Amount;
    public String Content;
}
