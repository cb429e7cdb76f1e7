/*
 * Each constant bundles a show flag, icon and title resources, a type code and a plain-text name,
 * which the getters expose for building the settings menu rows.
 */
package com.example.zhangshangchelian.enums;

import com.example.zhangshangchelian.R;

/**
 * The settings menu, in display order. dec is the type code SystemSettingAct switches on; an
 * entry whose isEnable is 0 is not shown.
 */
public enum SettingTypeEnum {
    /**
     * Every constant here has isEnable 1, so all nine rows are shown; setting one to 0 hides that
     * row without touching the other codes.
     */
    MODIFY_PASSWORD(1, R.drawable.ic_setting_password, R.string.main_xiugaimima, 1, "修改密码"),
    /**
     * The dec codes do not follow the row order, so a row's action must be matched by its code,
     * never by its position.
     */
    REFRESH_TIME(1, R.drawable.ic_setting_refresh_time, R.string.str_refresh_time_setting, 9, "刷新时间设置"),
    REFRESH_USER_INFO(1, R.drawable.ic_setting_refresh_user, R.string.str_refresh_user_info, 11, "刷新用户信息"),
    ALARM_SETTING(1, R.drawable.ic_setting_alarm, R.string.str_push_tip_settings, 3, "报警设置"),
    BANK_CARD(1, R.drawable.ic_setting_bank_card, R.string.str_bank_card, 12, "银行卡"),
    SERVICE_PROVIDER(1, R.drawable.ic_setting_service, R.string.str_service_provider_infor, 10, "服务商信息"),
    SHARE(1, R.drawable.ic_setting_share, R.string.main_yijianfenx, 4, "一键分享"),
    ABOUT(1, R.drawable.ic_setting_about, R.string.about, 7, "关于"),
    LOGOUT(1, R.drawable.ic_setting_logout, R.string.main_tuichudenglu, 8, "退出登录");

    private final int isEnable;
    /**
     * Drawable resource id of the row icon.
     */
    private final int ic;
    /**
     * String resource id of the row title.
     */
    private final int resourse;
    private final int dec;
    private final String remarts;

    SettingTypeEnum(int isEnable, int ic, int resourse, int dec, String remarts) {
        this.isEnable = isEnable;
        this.ic = ic;
        this.resourse = resourse;
        this.dec = dec;
        this.remarts = remarts;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getIc() {
        return ic;
    }

    public int getResourse() {
        return resourse;
    }

    public int getDec() {
        return dec;
    }

    public String getRemarts() {
        return remarts;
    }
}
