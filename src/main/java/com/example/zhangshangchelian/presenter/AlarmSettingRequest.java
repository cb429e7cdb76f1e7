/*
 * Presenter for a user's alarm notification settings. loadAlarmInfo fetches the stored settings
 * and hands the first record to the view. updateNotifySwitch changes the push switch and calls
 * view.onConfirm. setAlarmOption maps an option id to a field name and value, and
 * updateAlarmConfig then sends them and calls view.onDismiss. Every failure is shown as a message.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;
import com.example.ZhongxingLib.net.api.AlarmConfigApi;
import com.example.ZhongxingLib.net.api.AlarmInfoApi;
import com.example.ZhongxingLib.net.api.NotifySwitchApi;
import com.example.zhangshangchelian.view.AlarmNotifyCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 查询用户设置的告警信息请求器。
 */
public class AlarmSettingRequest extends BasePresenter {
	private final Context context;
	private final AlarmNotifyCallback view;
	/**
	 * Both maps are refilled on every setAlarmOption call with the same two keys, so each call
	 * overwrites the previous values with the view's current ones.
	 */
	private HashMap<Integer, String> optionNames = new HashMap<Integer, String>();
	private HashMap<Integer, String> optionValues = new HashMap<Integer, String>();

	public AlarmSettingRequest(Context context, AlarmNotifyCallback view) {
		this.context = context;
		this.view = view;
	}

	/**
	 * 设置告警选项。
	 *
	 * @param id  选项编号。
	 * @param val 选项值
	 */
	public void setAlarmOption(int id, String val) {
		String UserId = view.getContent();
		String sortId = view.getParamValue();
		// Id 0 sends "isOpen" with view.getContent(); id 1 sends "isLowerOpen" with
		// view.getParamValue(); val goes in as the sortId argument. Any other id sends null for both.
		optionNames.put(0, "isOpen");
		optionNames.put(1, "isLowerOpen");
		optionValues.put(0, UserId);
		optionValues.put(1, sortId);
		//更新告警配置信息
		updateAlarmConfig(optionNames.get(id), optionValues.get(id), val);
	}

	public void loadAlarmInfo(final String userId) {
		AlarmInfoApi.query(context, false, userId, new RequestCallback() {
			@Override
			public void onFailure(NetworkReasonEnums e, String errorMsg) {
				showMessage(context, errorMsg);
			}
            //获得用户设置的告警信息
			@Override
			public void onSuccess(List entity) {

				// An empty result leaves the view untouched; otherwise only the first record is
				// used, and it must be a UserNotifyAlarmInfo.
				if (entity.size() <= 0) {
					return;
				}

				UserNotifyAlarmInfo alarmInfos = (UserNotifyAlarmInfo) entity.get(0);

				view.onAlarmLoaded(alarmInfos);
				LogUtil.d("setUserNotifyAlarmInfo",
						"userNotifyAlarmInfo==" + alarmInfos);

			}
		});
	}

	//更新接收通知推送开关
	public void updateNotifySwitch(final String onoff, String userId) {
		NotifySwitchApi.update(context, onoff, userId,
				false, new RequestCallback() {
					@Override
					public void onFailure(NetworkReasonEnums e, String errorMsg) {
						showMessage(context, errorMsg);
					}

					@Override
					public void onSuccess(List entity) {
						view.onConfirm();
					}
				});
	}

	/**
	 * 更新告警选项配置。
	 */
	public void updateAlarmConfig(final String namekey, String userId, String sortId) {
		AlarmConfigApi.update(context,
				namekey,
				userId,
				sortId,
				new RequestCallback() {
					@Override
					public void onFailure(NetworkReasonEnums e, String errorMsg) {
						showMessage(context, errorMsg);
					}

					@Override
					public void onSuccess(List entity) {
						// Only success dismisses the view; on failure it stays open after the
						// message is shown.
						view.onDismiss();
					}
				});

	}
}
