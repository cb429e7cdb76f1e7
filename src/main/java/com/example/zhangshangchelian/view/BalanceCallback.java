/*
 * Single-method callback that hands one Balance object to its implementer.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.Balance;

public interface BalanceCallback {
    void onBalanceLoaded(Balance balance);
}
