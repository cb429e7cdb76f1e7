/*
 * Lists the user's cars on the stick-total screen and shows a no-data panel when there are none.
 * The activity creates a CarListRequest with itself as the ListLoadCallback. initView attaches a
 * StopTotalAdapter and starts the load. The result comes back in onListLoaded, which toggles the
 * panel and passes the rows to the adapter.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.CarListRequest;
import com.example.zhangshangchelian.view.ListLoadCallback;
import com.example.zhangshangchelian.view.adapter.StopTotalAdapter;

import java.util.List;

public class StopTotalAct extends BaseAct implements ListLoadCallback {
    private ListView listView;
    private StopTotalAdapter adapter;
    private LinearLayout noDataLayout;

    private CarListRequest presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_offline_stop);

        presenter = new CarListRequest(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_stick_total));

        listView = (ListView) findViewById(R.id.lv_offline_stop);
        adapter = new StopTotalAdapter(this, listView);
        listView.setAdapter(adapter);

        // The load starts as soon as the adapter is attached. Results go to onListLoaded.
        presenter.loadCarList();

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightButtonClick(int status) {

    }

    @Override
    public void onListLoaded(List<?> list) {
        // An empty list shows the no-data panel, and any other list hides it. The list is still
        // passed to the adapter in both cases, so an empty result also clears any rows shown
        // before.
        if (list.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.setData(list);
    }
}
