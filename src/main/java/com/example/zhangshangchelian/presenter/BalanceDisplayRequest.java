/*
 * Balance presenter that starts loading as soon as it is constructed and passes the loaded Balance
 * straight to its BalanceCallback.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.example.ZhongxingLib.entity.Balance;
import com.example.zhangshangchelian.view.BalanceCallback;

/**
 * 余额展示器
 */
public class BalanceDisplayRequest extends BalanceRequest {
    private final Context context;
    private final BalanceCallback view;

    public BalanceDisplayRequest(Context context, BalanceCallback view) {
        this.context = context;
        this.view = view;
        // Called after view is assigned, so onBalanceLoaded finds it set when the response
        // arrives.
        loadBalance(context);
    }

    @Override
    void onBalanceLoaded(Balance balance) {
        view.onBalanceLoaded(balance);
    }
}
