/*
 * Binds one toggle to the switch that SwitchRequest loads and saves. initView loads the stored
 * value, which arrives in onResult, and each tap saves the toggle's new state.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.SwitchRequest;
import com.example.zhangshangchelian.view.BooleanCallback;

public class AlarmReceiveSettingAct extends BaseAct implements BooleanCallback {

	private ToggleButton tb_item_function_lv;
	private SwitchRequest alarmPresenter;

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// By the time a click listener runs the ToggleButton has already flipped, so isChecked
			// is the new value.
			alarmPresenter.saveSwitch(tb_item_function_lv.isChecked());
		}
	};

	@Override
	public void onResult(boolean value) {
		// setChecked does not trigger the click listener, so showing the loaded value saves
		// nothing back.
		tb_item_function_lv.setChecked(value);
	}

	@Override
	public void onRightButtonClick(int id) {

	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.act_alarm_receive_setting);
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_alarm_setting));

		tb_item_function_lv = (ToggleButton) findViewById(R.id.tb_item_function_lv);
		tb_item_function_lv.setOnClickListener(clickListener);

		alarmPresenter = new SwitchRequest(this, this);
		alarmPresenter.loadSwitch();
	}

	@Override
	public void initListener() {
		
	}
	
}
