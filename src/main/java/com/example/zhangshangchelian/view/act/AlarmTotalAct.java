/*
 * Shows alarm statistics for one alarm class, taken from the "classify" extra with 5 as the
 * default. The title radio buttons each run RecordRequest.queryRecords with a span and that class.
 * onListLoaded fills the adapter and toggles the no-data view. initView ends by checking rb_one,
 * which triggers the first query.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.RecordRequest;
import com.example.zhangshangchelian.view.ListDataCallback;
import com.example.zhangshangchelian.view.adapter.AlarmTotalAdapter;

import java.util.List;

/**
 * 告警统计
 */
public class AlarmTotalAct extends BaseAct implements ListDataCallback {

	private RadioButton rb_one;
	private RadioButton rb_other;
	private ListView lv_offline_stop;
	private AlarmTotalAdapter alarmAdapter;
	private LinearLayout ll_no_data;
	private RecordRequest totalPresenter;
	private int classify = 5;

	RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rb_one queries 1440 and rb_other 1440*3 = 4320; an unmatched id queries nothing.
			int time = 1440;
			switch (checkedId) {
			case R.id.rb_one:
				time = 1440;
				totalPresenter.queryRecords(time,classify);
				break;
			case R.id.rb_other:
				time = 1440*3;
				totalPresenter.queryRecords(time,classify);
				break;
			}
		}
	};

	@Override
	public void onListLoaded(List<?> list) {
		// An empty list shows ll_no_data and any other list hides it; the adapter gets the list
		// either way.
		ll_no_data.setVisibility((list.size() == 0) ? View.VISIBLE : View.GONE);
		alarmAdapter.setAlarms(list);
	}

	@Override
	public void onRightButtonClick(int id) {
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.act_offline_stop);
		// Created before initView so the radio listener can use it when rb_one is checked.
		totalPresenter = new RecordRequest(this,this);

		classify = this.getIntent().getIntExtra("classify",5);
	}

	@Override
	public void initView() {
		initTitle();
		RadioGroup rg_group = getTitleRadioGroup("");
		rg_group.setOnCheckedChangeListener(radioListener);

		rb_one = (RadioButton) rg_group.findViewById(R.id.rb_one);
		rb_other = (RadioButton) rg_group.findViewById(R.id.rb_other);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		lv_offline_stop = (ListView) findViewById(R.id.lv_offline_stop);
		alarmAdapter = new AlarmTotalAdapter(this, lv_offline_stop);

		// Picks the adapter keyword: 3 uses str_defence_alarm, 5 uses ty_duandian, and any other
		// value uses str_abscission_alarm.
		if(classify==3){
			alarmAdapter.setKeyword(getString(R.string.str_defence_alarm));
		}else if(classify==5){
			alarmAdapter.setKeyword(getString(R.string.ty_duandian));
		}else{
			alarmAdapter.setKeyword(getString(R.string.str_abscission_alarm));
		}

		lv_offline_stop.setAdapter(alarmAdapter);
		
		// Runs last because it fires the listener, and the query result needs ll_no_data and the
		// adapter. The listener only fires if rb_one was not already checked.
		rb_one.setChecked(true);
	}

	@Override
	public void initListener() {

	}
	
}
