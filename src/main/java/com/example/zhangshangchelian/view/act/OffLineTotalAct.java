/*
 * Shows the list that MapPresenter.loadDevicesForMap delivers, inside an OfflineUserAdapter.
 * initView creates the adapter on the list view and starts the load. The presenter answers through
 * onListLoaded, which fills the adapter and switches the empty-state layout.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.MapPresenter;
import com.example.zhangshangchelian.view.RecordListCallback;
import com.example.zhangshangchelian.view.adapter.OfflineUserAdapter;

import java.util.List;

public class OffLineTotalAct extends BaseAct implements
        RecordListCallback {
    private ListView listView;
    private LinearLayout emptyLayout;

    private OfflineUserAdapter adapter;
    private MapPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_offline_stop);
        // initView starts loading through this presenter, so it has to exist before initView
        // runs.
        presenter = new MapPresenter(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_offline_total));

        listView = (ListView) findViewById(R.id.lv_offline_stop);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_data);

        adapter = new OfflineUserAdapter(this, listView);
        listView.setAdapter(adapter);
        presenter.loadDevicesForMap();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightButtonClick(int key) {

    }

    @Override
    public void onListLoaded(List<?> list) {
        // An empty list shows the no-data layout, and the adapter is still given the empty list.
        // Any other size hides that layout.
        emptyLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setUsers(list);
    }
}
