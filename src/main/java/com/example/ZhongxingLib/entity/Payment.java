package com.example.ZhongxingLib.entity;

/**
 * The WeChat pay request of an order.
 */
public class Payment {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
