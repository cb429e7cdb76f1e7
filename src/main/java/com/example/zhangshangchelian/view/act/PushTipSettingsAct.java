/*
 * Shows push-notification switches in a list. initView creates AlarmSettingPresenter with the
 * activity as its MapParamsCallback, gives the same presenter to PushTipSwitchAdapter, and starts
 * loadAlarmSettings. The saved settings arrive as a string map in onParamsLoaded and are handed to
 * the adapter on the UI thread. The saved and empty callbacks do nothing here.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.AlarmSettingPresenter;
import com.example.zhangshangchelian.view.MapParamsCallback;
import com.example.zhangshangchelian.view.adapter.PushTipSwitchAdapter;

import java.util.HashMap;

public class PushTipSettingsAct extends BaseAct implements MapParamsCallback {
    private ListView listView;

    private PushTipSwitchAdapter adapter;
    private AlarmSettingPresenter presenter;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Only defers to the superclass and adds no wrapping of its own.
        super.attachBaseContext(newBase);
    }
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_push_tip_settings);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_push_tip_settings));

        presenter = new AlarmSettingPresenter(this, this);
        listView = (ListView) findViewById(R.id.lv_push_tip);
        // The adapter gets the same presenter that loads the settings.
        adapter = new PushTipSwitchAdapter(this, presenter);
        listView.setAdapter(adapter);
        presenter.loadAlarmSettings();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightButtonClick(int key) {

    }

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //nothing
        }
    };

    @Override
    public void onParamsLoaded(final HashMap<String,String> params) {
        // The adapter is touched only through runOnUiThread, whatever thread delivers the map. The
        // map is final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.putSavedSwitches(params);
            }
        });
    }

    @Override
    public void onParamsSaved() {

    }

    @Override
    public void onParamsEmpty() {

    }
}
