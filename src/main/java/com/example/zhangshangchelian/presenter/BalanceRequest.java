/*
 * Base presenter that queries the account balance, copies three price fields into the static
 * AppConfig display settings and then hands the Balance to the subclass through onBalanceLoaded.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Balance;
import com.example.ZhongxingLib.net.api.BalanceApi;
import com.example.zhangshangchelian.util.AppConfig;

import java.util.List;
import java.util.regex.Pattern;

public abstract class BalanceRequest extends BasePresenter {
    public void loadBalance(final Context context) {
		BalanceApi.query(context, "xyZhangshangchelian", new RequestCallback() {
			@Override
			public void onFailure(NetworkReasonEnums e, String errorMsg) {
				showMessage(context, errorMsg);
			}

			@Override
			public void onSuccess(List entity) {
				if (entity.size() <= 0) {
					return;
				}
				Balance balance = (Balance) entity.get(0);
				// Each AppConfig field is replaced only when its value is non-empty and numeric; a
				// value such as "abc" leaves the earlier setting in place while the other fields
				// still update.
				if(!TextUtils.isEmpty(balance.PhoneUnitPrice)&&isNumeric(balance.PhoneUnitPrice))
					AppConfig.mileageDisplay = balance.PhoneUnitPrice;
				if (!TextUtils.isEmpty(balance.SMSUnitPrice)&&isNumeric(balance.SMSUnitPrice))
					AppConfig.speedDisplay = balance.SMSUnitPrice;
				if(!TextUtils.isEmpty(balance.ServicePrice)&&isNumeric(balance.ServicePrice))
					AppConfig.fuelDisplay = balance.ServicePrice;
				// Called even when none of the fields passed the check; an empty result returns
				// earlier and never reaches this call.
				onBalanceLoaded(balance);
			}
		});
    }

    abstract void onBalanceLoaded(Balance balance);

    public boolean isNumeric(String str){
       // "5", "12" and "3.50" match.
       Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        // matches() needs the whole string to fit the pattern, so "3.5x" or ".5" is rejected.
        return pattern.matcher(str).matches();
    }

}
