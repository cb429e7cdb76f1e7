/*
 * Formats epoch milliseconds as a date line and a time line, using the device's default time zone.
 */
package com.example.zhangshangchelian.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具类
 */
public class TimeFormatter {

    private static SimpleDateFormat formatter;

    /**
     * 将毫秒时间格式化为日期与时间两行
     */
    public static String formatTime(long time) {
        Date date = new Date(time);

        // A new formatter is built on every call and stored in the shared static field.
        formatter = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
        return formatter.format(date);
    }
}
