package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.NotifySwitchApi;
import com.example.zhangshangchelian.view.NotifyAlarmView;

import java.util.List;

/**
 * Saves which alarms are sent by SMS or phone call.
 */
public class NotifyAlarmPresenter extends BasePresenter {
    private final Context context;
    private final NotifyAlarmView view;

    public NotifyAlarmPresenter(Context context, NotifyAlarmView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * @param type  the notify type ("message" or "telephone")
     * @param codes comma-joined codes of the accepted alarms
     */
    public void updateNotifyAlarm(String type, String codes) {
        view.onRequestStart();
        NotifySwitchApi.update(context, type, codes, false, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                view.onRequestComplete();
                showMessage(context, errorMsg);
            }

            @Override
            public void onSuccess(List entity) {
                view.onRequestComplete();
            }
        });
    }
}
