package com.example.zhangshangchelian.view;

public interface TextFieldCallback {
    String getText();

    String getHint();

    void setText2(String text);

    void onSubmit();
}
