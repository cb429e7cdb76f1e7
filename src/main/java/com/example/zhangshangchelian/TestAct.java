/*
 * Minimal BaseAct subclass that only sets the item_number_refresh layout; its initView skips super
 * and its onActivityDestroy is empty, so BaseAct's stack registration and removal never run.
 */
package com.example.zhangshangchelian;

import android.os.Bundle;

public class TestAct extends BaseAct {
    @Override
    public void handleMessage(int what) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.item_number_refresh);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
