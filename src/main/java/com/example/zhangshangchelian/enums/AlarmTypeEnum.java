package com.example.zhangshangchelian.enums;

import com.example.zhangshangchelian.R;

/**
 * Alarm types by the server's classify code (sortId): the string resources of the alarm's name
 * and of its notification text, and a plain-text name.
 */
public enum AlarmTypeEnum {
    SOS("1", R.string.alarm_name_sos, R.string.alarm_content_sos, "紧急报警"),
    LOW_POWER("2", R.string.alarm_name_low_power, R.string.alarm_content_low_power, "低电报警"),
    DEFENCE("3", R.string.alarm_name_defence, R.string.alarm_content_defence, "设防报警"),
    OVER_SPEED("4", R.string.alarm_name_over_speed, R.string.alarm_content_over_speed, "超速报警"),
    POWER_CUT("5", R.string.alarm_name_power_cut, R.string.alarm_content_power_cut, "断电报警"),
    AREA("6", R.string.alarm_name_area, R.string.alarm_content_area, "区域报警"),
    FENCE("7", R.string.alarm_name_fence, R.string.alarm_content_fence, "围栏报警"),
    ABSCISSION("38", R.string.alarm_name_abscission, R.string.alarm_content_abscission, "脱落报警");

    private final String sortId;
    private final int name;
    private final int content;
    private final String remarks;

    AlarmTypeEnum(String sortId, int name, int content, String remarks) {
        this.sortId = sortId;
        this.name = name;
        this.content = content;
        this.remarks = remarks;
    }

    private static AlarmTypeEnum find(String sortId) {
        for (AlarmTypeEnum type : values()) {
            if (type.sortId.equals(sortId)) {
                return type;
            }
        }
        return null;
    }

    /** The name's string resource, or -1 for an unknown sortId. */
    public static int getName(String sortId) {
        AlarmTypeEnum type = find(sortId);
        return type == null ? -1 : type.name;
    }

    /** The notification text's string resource, or -1 for an unknown sortId. */
    public static int getContent(String sortId) {
        AlarmTypeEnum type = find(sortId);
        return type == null ? -1 : type.content;
    }

    public static String getRemarts(String sortId) {
        AlarmTypeEnum type = find(sortId);
        return type == null ? "未知报警(" + sortId + ")" : type.remarks;
    }
}
