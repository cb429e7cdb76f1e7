package com.example.ZhongxingLib.entity;

/**
 * A placed order and how to pay it.
 */
public class DataAndPlaceOrder {
    public String orderId;
    public Payment payment;
}
