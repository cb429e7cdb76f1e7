package com.example.zhangshangchelian.entity;

/**
 * A row of the select-all / delete list of the alarm choosers.
 */
public class ContactItem {
    private String name;
    private String phone;
    private boolean checked;

    public ContactItem(String name, String phone, boolean checked) {
        this.name = name;
        this.phone = phone;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
