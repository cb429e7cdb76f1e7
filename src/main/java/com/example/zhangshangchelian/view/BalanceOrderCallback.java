/*
 * View callback that gets a refresh signal, a list of any element type, a Balance and a
 * DataAndPlaceOrder, each through its own method.
 */
package com.example.zhangshangchelian.view;

import com.example.ZhongxingLib.entity.Balance;
import com.example.ZhongxingLib.entity.DataAndPlaceOrder;

import java.util.List;

public interface BalanceOrderCallback {
    void onRefresh();

    void onListLoaded(List<?> list);

    void onBalanceLoaded(Balance balance);

    void onOrderLoaded(DataAndPlaceOrder order);
}
