/*
 * Reads and writes one on/off setting on the server using the current token. loadSwitch passes the
 * stored state to the view. saveSwitch sends a new state and shows a success toast without calling
 * the view.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.net.api.SwitchStateApi;
import com.example.ZhongxingLib.net.api.SwitchUpdateApi;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.BooleanCallback;

import java.util.List;

public class SwitchRequest extends BasePresenter {
    private final Context context;
    private final BooleanCallback view;

    public SwitchRequest(Context context, BooleanCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadSwitch() {
        final String token = AppHelper.getToken(context);
        SwitchStateApi.query(context, token,
                new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums e, String errorMsg) {
                        // Uses ToastUtil directly, while saveSwitch failures go through showMessage.
                        ToastUtil.show(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(List entity) {
                        // Expects a non-empty list whose first element is a Boolean; the value is
                        // unboxed before it goes to the view.
                        boolean hasSwitched = (boolean) entity.get(0);
                        view.onResult(hasSwitched);
                    }

                });
    }

    public void saveSwitch(boolean hasSwitched) {
        String token = AppHelper.getToken(context);
        SwitchUpdateApi.update(context, token,
                hasSwitched ? 1 : 0, new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums e, String errorMsg) {
                        showMessage(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(List entity) {
                        ToastUtil.show(context, context.getString(R.string.str_setting_success));
                    }

                });
    }

}
