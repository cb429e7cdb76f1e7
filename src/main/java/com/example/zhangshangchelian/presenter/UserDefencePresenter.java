/*
 * Sends a GpsUserDefence setting to the server. On success, the same object is handed to the view
 * and a success toast appears. On failure, the message is shown.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.net.request.SetUserDefenceRequest;
import com.example.zhangshangchelian.R;

import java.util.List;

public class UserDefencePresenter extends BasePresenter {

    private final com.example.zhangshangchelian.view.GpsUserDefenceCallback view;
    private final Context context;

    public UserDefencePresenter(Context context, com.example.zhangshangchelian.view.GpsUserDefenceCallback view) {
        this.context = context;
        this.view = view;
    }

    public void saveUserDefence(final GpsUserDefence gpsUserDefence) {
        SetUserDefenceRequest.request(context, gpsUserDefence, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                // The object passed in, not the reply, goes to the view. The reply list is
                // ignored.
                view.onGpsUserDefenceLoaded(gpsUserDefence);
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
            }

        });

    }
}
