package com.example.zhangshangchelian.view;

public interface AccountInfoCallback {
    void onSave();

    void setCompany(String company);

    String getName();

    String getCity();

    String getRegion();

    String getAddress();

    String getPhone();
}
