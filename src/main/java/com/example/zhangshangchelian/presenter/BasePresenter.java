package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.ToastUtil;

/**
 * Base of the presenters: the message helper they show failures and results with.
 */
public class BasePresenter {

    public void showMessage(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
