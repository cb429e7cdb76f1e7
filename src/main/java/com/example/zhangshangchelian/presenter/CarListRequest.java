/*
 * Loads the vehicle list with the current token and the fixed "BAIDU" and "cn" arguments. The
 * returned list goes to the view unchanged, with no empty check, and a failure shows the error
 * message instead.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.CarListApi;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.ListLoadCallback;

import java.util.List;

public class CarListRequest extends BasePresenter {
    private final Context context;
    private final ListLoadCallback view;

    public CarListRequest(Context context, ListLoadCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadCarList() {
        // The token is read on each call, so every load uses whatever AppHelper returns at that
        // moment.
        String token = AppHelper.getToken(context);
        CarListApi.load(context, token, "BAIDU", "cn",
                new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums e, String errorMsg) {
                        showMessage(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(List entity) {
                        view.onListLoaded(entity);
                    }
                });
    }
}
