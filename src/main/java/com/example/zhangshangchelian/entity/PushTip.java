package com.example.zhangshangchelian.entity;

/**
 * One PushTipSetting of assets/PushTip.xml, as PushTipXmlParser reads it.
 */
public class PushTip {
    /** The alarm code: the key of saved settings and of the comma-joined lists sent to the server. */
    public String key;
    /** Drawable name of the icon. */
    public String iconName;
    /** String resource name of the title. */
    public String titleName;
    public String cieValue;
    public String pushType;
    /** Device type the tip applies to; "2" means every type. */
    public String isObd;
    public String isUse;
    /** "1" when the tip is switched on before anything is saved. */
    public String defaultValue;
    public String setSwitch;

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
