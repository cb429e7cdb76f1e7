/*
 * Account form view: a caller reads its entered fields, sets a company name, and triggers saving.
 */
package com.example.zhangshangchelian.view;

public interface AccountInfoCallback {
    void onSave();

    void setCompany(String company);

    String getMacId();

    String getPhone();

    String getCarNum();

    String getConfirmPassword();

    String getPassword();
}
