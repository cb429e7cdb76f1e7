/*
 * A menu of notification settings with a balance line. The app row opens
 * AppUserNotifyAlarmInfoAct, and the SMS and phone rows open UserNotifyAlarmInfoAct with type
 * "message" or "telephone". The recharge row opens RechargeBySMSAct, and the last three rows are
 * blocked in offline mode. BalanceDisplayRequest, created with the listeners, reports back through
 * onBalanceLoaded, which fills the balance and rewrites the tip texts.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.Balance;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.MyApplication;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.BalanceDisplayRequest;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.BalanceCallback;

public class AlarmSettingAct extends BaseAct implements View.OnClickListener, BalanceCallback {

	private RelativeLayout rl_app_notify;
	private RelativeLayout rl_sms_notify;
	private RelativeLayout rl_phone_notify;
	private RelativeLayout rl_recharge;
	private TextView tv_balance;
	private TextView tv_sms_tip;
	private TextView tv_phone_tip;
	
	/**
	 * Set in initListener together with the row listeners, so it exists before any click reaches
	 * the offline-mode messages.
	 */
	private BalanceDisplayRequest settingPresenter;
	private MyApplication app;

	@Override
	public void onRightButtonClick(int id) {

	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		
		app = (MyApplication) getApplication();
		setContentLayout(R.layout.act_alarmsetting);
	}

	@Override
	public void initView() {

		initTitle();
		setTitleText(getString(R.string.str_push_tip_settings));

		rl_app_notify = (RelativeLayout) findViewById(R.id.rl_app_notify);
		rl_sms_notify = (RelativeLayout) findViewById(R.id.rl_sms_notify);
		rl_phone_notify = (RelativeLayout) findViewById(R.id.rl_phone_notify);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		tv_balance = (TextView) findViewById(R.id.tv_balance);

		tv_sms_tip = (TextView) findViewById(R.id.tv_sms_tip);
		tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);

		// The tips embed AppConfig.speedDisplay and mileageDisplay as they are at this point;
		// onBalanceLoaded formats them again.
		tv_sms_tip.setText(String.format(getString(R.string.str_sms_alarm_notify_setting), AppConfig.speedDisplay));
		tv_phone_tip.setText(String.format(getString(R.string.str_phone_alarm_notify_setting), AppConfig.mileageDisplay));
	}

	@Override
	public void initListener() {
		rl_app_notify.setOnClickListener(this);
		rl_sms_notify.setOnClickListener(this);
		rl_phone_notify.setOnClickListener(this);
		rl_recharge.setOnClickListener(this);
		
		settingPresenter = new BalanceDisplayRequest(this, this);
	}
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through the base class's onBackAction.
		onBackAction();
	}
	
	@Override
	public void onClick(View v) {
        // Stays null only in the default case, which returns before startActivity.
        Intent intent = null;
		switch (v.getId()) {
        // Only the app row opens in offline mode; the other three check AppConfig.offlineMode
        // first.
        case R.id.rl_app_notify:
            intent = new Intent(AlarmSettingAct.this,
                    AppUserNotifyAlarmInfoAct.class);
            break;
        case R.id.rl_sms_notify:
            // Offline mode shows a message and returns, so no screen opens.
            if (AppConfig.offlineMode) {
            	settingPresenter.showMessage(getContext(), getString(R.string.this_feature_is_not_open));
                return;
            }
            intent = new Intent(AlarmSettingAct.this,
                    UserNotifyAlarmInfoAct.class);
            // The SMS and phone rows open the same screen and differ only in the "type" extra.
            intent.putExtra("type", "message");
            break;
        case R.id.rl_phone_notify:
            if (AppConfig.offlineMode) {
            	settingPresenter.showMessage(getContext(), getString(R.string.this_feature_is_not_open));
                return;
            }
            intent = new Intent(AlarmSettingAct.this,
                    UserNotifyAlarmInfoAct.class);
            intent.putExtra("type", "telephone");
            break;
        case R.id.rl_recharge:
            if (AppConfig.offlineMode) {
            	settingPresenter.showMessage(getContext(), getString(R.string.this_feature_is_not_open));
                return;
            }
            intent = new Intent(AlarmSettingAct.this, RechargeBySMSAct.class);
            break;
        default:
            return;
		}
		startActivity(intent);
	}

	@Override
	public void onBalanceLoaded(Balance balance) {
		// Reformatted here so the tips show the speedDisplay and mileageDisplay values current
		// when the balance arrives.
		tv_sms_tip.setText(String.format(getString(R.string.str_sms_alarm_notify_setting), AppConfig.speedDisplay));
        tv_phone_tip.setText(String.format(getString(R.string.str_phone_alarm_notify_setting), AppConfig.mileageDisplay));
		// balance.Balance is formatted into str_balances.
		tv_balance.setText(String.format(getString(R.string.str_balances), balance.Balance));
	}
	
}
