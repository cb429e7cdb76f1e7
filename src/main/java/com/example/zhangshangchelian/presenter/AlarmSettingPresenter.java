/*
 * Fetches and stores push settings for the customer token from AppHelper: loading turns the
 * server's comma-joined key string into a map for the view, and saving posts a new string back.
 * Failures of either call only show the server's message, so the view hears of success alone.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.PushTipApi;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.MapParamsCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Loads and saves the app push settings: the server keeps the comma-joined keys of the push tips
 * that are switched off.
 */
public class AlarmSettingPresenter extends BasePresenter {
    private final Context context;
    private final MapParamsCallback view;

    public AlarmSettingPresenter(Context context, MapParamsCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each saved key comes back mapped to "0" (off); with nothing saved the view gets onParamsEmpty.
     */
    public void loadAlarmSettings() {
        PushTipApi.query(context, AppHelper.getToken(context), new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                showMessage(context, errorMsg);
            }

            @Override
            public void onSuccess(List entity) {
                // The reply's first element is cast to String; an empty list is treated as nothing
                // saved.
                String keys = entity.size() > 0 ? (String) entity.get(0) : "";
                if (TextUtils.isEmpty(keys)) {
                    view.onParamsEmpty();
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                // String.split drops trailing empty parts, so "12,5," gives {"12":"0","5":"0"}; a
                // repeated key collapses into one map entry.
                for (String key : keys.split(",")) {
                    params.put(key, "0");
                }
                view.onParamsLoaded(params);
            }
        });
    }

    /**
     * keys must use the same comma-joined form that loadAlarmSettings splits.
     */
    public void saveAlarmSettings(String keys) {
        PushTipApi.update(context, AppHelper.getToken(context), keys, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                showMessage(context, errorMsg);
            }

            @Override
            public void onSuccess(List entity) {
                view.onParamsSaved();
            }
        });
    }
}
