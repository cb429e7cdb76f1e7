/*
 * Presenter for a top-up with an SMS verification code. requestSms asks the server to send a code
 * and calls rc.onRefresh on success. submitVerify reads the phone number and code from the view,
 * checks both, then calls recharge. Failures are shown as messages, and a successful recharge
 * shows a success text and dismisses the view.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.RechargeApi;
import com.example.ZhongxingLib.net.api.VerifyCodeApi;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.view.RefreshCallback;
import com.example.zhangshangchelian.view.SimpleDataCallback;

import java.util.List;

public class AccountRequest extends BasePresenter {

	private final Context context;
	private final SimpleDataCallback view;
	private final RefreshCallback rc;

	public AccountRequest(Context context, SimpleDataCallback view, RefreshCallback rc) {
		this.context = context;
		this.view = view;
		this.rc = rc;
	}

	public void submitVerify(String time) {
		String tel = view.getParamValue();
		String verifyCode = view.getMessage();
		// The phone number is checked before the code, so when both are empty only the phone
		// prompt appears and no request is sent.
		if (TextUtils.isEmpty(tel)) {
			showMessage(context, context.getString(R.string.reg_tel));
		} else if (TextUtils.isEmpty(verifyCode)) {
			showMessage(context, context.getString(R.string.str_verify_is_empty));
		} else {
			// time is passed on as the flow argument of recharge.
			recharge(tel, verifyCode, time);
		}
	}

	public void recharge(String mobile, String code, String flow) {
		RechargeApi.recharge(context, mobile, code, flow, new RequestCallback() {
			@Override
			public void onFailure(NetworkReasonEnums e, String errorMsg) {
				// A failure whose text equals the username_or_pwd_can_not_empty resource is
				// dropped without a message; every other failure is shown.
				if (errorMsg.equals(context.getString(R.string.username_or_pwd_can_not_empty))) {
					return;
				}
				showMessage(context, errorMsg);
			}

			@Override
			public void onSuccess(List entity) {
				showMessage(context, context.getString(R.string.str_charge_success));
				view.onDismiss();
			}
		});
	}

	public void requestSms(String mobileNo) {
		VerifyCodeApi.request(context, "xyZhangshangchelian", mobileNo, new RequestCallback() {
			@Override
			public void onFailure(NetworkReasonEnums e, String errorMsg) {
				showMessage(context, errorMsg);
			}

			@Override
			public void onSuccess(List entity) {
				rc.onRefresh();
			}
		});
	}

}
