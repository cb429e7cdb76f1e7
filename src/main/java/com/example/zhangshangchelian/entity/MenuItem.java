package com.example.zhangshangchelian.entity;

/**
 * A row of the settings menu, copied from a SettingTypeEnum constant.
 */
public class MenuItem {
    /** Drawable resource id. */
    public int icon;
    /** String resource id. */
    public int title;
    /** The type code the settings screen switches on. */
    public int desc;
    public int isEnable;
    public String remarks;
}
