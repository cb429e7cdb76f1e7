/*
 * Polls one vehicle position on a one-second Handler tick. Each tick moves a countdown, shows it
 * through view.onTextLoaded and schedules the next tick. The tick that brings the countdown to
 * zero queries CarLocationApi and sends the first returned point to the view as a marker. Ticks
 * keep running until stopCountdown removes them. The constructor also loads user type
 * configurations, which reach the view through onConfigsLoaded.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.CarLocationApi;
import com.example.ZhongxingLib.utils.AppSettings;
import com.example.zhangshangchelian.entity.MarkerConverter;
import com.example.zhangshangchelian.view.MarkerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 车辆定位请求器
 */
public class CarLocationPoller extends UserTypePresenter {
	private final Context context;
	private final MarkerCallback view;
	/**
	 * Starts at 2, so the first query comes on the second tick.
	 */
	private int countdown = 2;

	public CarLocationPoller(Context context, MarkerCallback view) {
		super(context);
		this.view = view;
		this.context = context;
		loadUserTypeConfigs();
	}

	/**
	 * 执行车辆位置倒计时，倒计时结束后请求服务器数据
	 */
	public void startCountdown() {// 倒计时
		// Removing pending ticks first keeps a single tick chain running, however often this is
		// called.
		handler.removeMessages(2);
		// 启动计时器
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// arg1 is 0 for the immediate tick from startCountdown and 1 for every delayed
					// tick, so only a query made on a delayed tick asks for the address.
					int isreal = msg.arg1;
					// 获取最大上报倒计时
					int reportMaxTime = AppSettings.getMaxReportTime(context);
					// Example with a maximum of 10: starting from 2 the ticks show 1, then 0 with
					// a query, then reset to 10 and count down again, so later queries come every
					// 11 seconds. A maximum of 0 or less never passes this check, so no query is
					// made.
					if (countdown > 0 && countdown <= reportMaxTime) {
						countdown--;
						if (countdown == 0) {
							queryCarLocation(isreal);
						}
					} else {
						countdown = reportMaxTime;
					}
					view.onTextLoaded(countdown + "");
					Message msgdelay = new Message();
					msgdelay.what = 2;
					msgdelay.arg1 = 1;
					handler.sendMessageDelayed(msgdelay, 1000);
					break;
			}
		}
	};

	/**
	 * 查询车辆定位点
	 */
	public void queryCarLocation(final int isReal) {
		boolean needAddress = (isReal == 1);
		CarLocationApi.query(context, needAddress, "BAIDU", new RequestCallback() {
			@Override
			public void onFailure(NetworkReasonEnums e, String errorMsg) {
				showMessage(context, errorMsg);
			}

			@Override
			public void onSuccess(List entity) {
				// 只取第一个定位点
				Iterator iterator = entity.iterator();
				if (iterator.hasNext()) {
					CarInfo carInfo = (CarInfo) iterator.next();
					MarkerDataEntity marker = MarkerConverter
							.fromCarInfo(carInfo);
					view.onMarkerLoaded(marker);
				}
			}
		});
	}

	/**
	 * 停止倒计时
	 */
	public void stopCountdown() {// 暂停倒计时
		handler.removeMessages(2);
	}

	public void restartCountdown() {// 恢复倒计时
		// With countdown 1 the immediate tick reaches zero and queries at once, with arg1 0, so
		// without the address.
		countdown = 1;
		startCountdown();
	}

	@Override
	void onConfigsLoaded(List<HashMap<String, BMUserTypeConfig>> configs) {
		view.onListLoaded(configs);
	}
}
