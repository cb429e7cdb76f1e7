package com.example.ZhongxingLib.entity.common;

/**
 * A platform fee option: timeKey is the period in months, feeValue the price in yuan.
 */
public class PlatFormUtilizationFee {
    public String platFormUtilizationFeeId;
    public String timeKey;
    public String feeValue;
}
