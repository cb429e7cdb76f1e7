package com.example.zhangshangchelian.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.pay.ConfirmOrderRequest;
import com.example.ZhongxingLib.net.pay.SmsRechargeListRequest;
import com.example.zhangshangchelian.view.StringListCallback;

import java.util.List;

/**
 * The SMS/phone recharge amounts, loaded at construction, and the confirmation of a paid order.
 */
public class SmsOrderPresenter extends BasePresenter {
    private final Context context;

    public SmsOrderPresenter(Context context, StringListCallback view) {
        this.context = context;
        SmsRechargeListRequest.request(context, "xyZhangshangchelian", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                showMessage(context, errorMsg);
                view.onClear();
            }

            @Override
            public void onSuccess(List entity) {
                // The screen offers three amounts; fewer count as none, as on a failure.
                if (entity.size() >= 3) {
                    view.onStringsLoaded((List<String>) entity);
                } else {
                    view.onClear();
                }
            }
        });
    }

    /**
     * Asks the server to check the order with WeChat and book what was paid.
     */
    public void confirmOrder(String orderId) {
        ConfirmOrderRequest.request(context, orderId, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums e, String errorMsg) {
                showMessage(context, errorMsg);
            }

            @Override
            public void onSuccess(List entity) {
            }
        });
    }
}
