/*
 * Area alarm screen: sets its layout and title, and its right-button, listener and resume hooks
 * add nothing beyond the base class.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;

import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;

/**
 * 区域报警界面
 */

public class AreaAlarmAct extends BaseAct {
	@Override
	public void onRightButtonClick(int index) {

	}

	@Override
	public void onCreateContent(Bundle bundle) {
		super.onCreateContent(bundle);
		setContentLayout(R.layout.act_area_alarm);
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_area_alarm));
	}

	@Override
	public void initListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
