package com.example.DXSocketLib;

/**
 * 推送的报警数据（推送消息 JSON 列表的元素）
 */
public class Data {

    /** 报警类型 (the alarm sortId) */
    private String classify;
    /** 设备名称 */
    public String fullName;

    public String getClassify() {
        return classify;
    }
}
