/*
 * Runs the balance and payment screen by fetching a recharge list and placing orders through
 * network request helpers, then passing each result to the BalanceOrderCallback view. loadBalance
 * sends a non-empty reply to onListLoaded. On failure it shows the message and calls onRefresh.
 * The inherited onBalanceLoaded hook forwards a Balance to the view unchanged. placeOrder falls
 * back to a stored signature when none is given, and hands the first DataAndPlaceOrder of the
 * reply to onOrderLoaded from a newly started thread.
 */
package com.example.zhangshangchelian.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.Balance;
import com.example.ZhongxingLib.entity.DataAndPlaceOrder;
import com.example.ZhongxingLib.net.pay.RechargeListRequest;
import com.example.ZhongxingLib.net.request.PlaceOrderRequest;
import com.example.ZhongxingLib.utils.SettingUtils;
import com.example.zhangshangchelian.view.BalanceOrderCallback;

import java.util.List;

public class BalancePresenter extends BalanceRequest {

    private final Context context;
    private final BalanceOrderCallback view;

    public BalancePresenter(Context context, BalanceOrderCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * On failure the view gets onRefresh as well as the message. A null or empty success reply
     * returns without any view call, so onListLoaded only ever sees a non-empty list.
     */
    public void loadBalance(){
        RechargeListRequest.request(context, "xyZhangshangchelian", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(context, data);
                view.onRefresh();
            }

            @Override
            public void onSuccess(List dataList) {
                if (dataList == null || dataList.size() <= 0 )
                    return;
                view.onListLoaded(dataList);
            }
        });
    }

    /**
     * Implements the hook declared by BalanceRequest and passes the Balance to the view unchanged.
     */
    @Override
    void onBalanceLoaded(Balance balance) {
        view.onBalanceLoaded(balance);
    }

    /**
     * pkId, quantity and price are passed through as strings without checks. The request also gets
     * the fixed app string and "wechat" as the payment type.
     */
    public void placeOrder(String signature, String pkId, String quantity, String price) {
        // A null or empty signature is replaced by the one stored through SettingUtils. Any other
        // value is sent as given.
        if (TextUtils.isEmpty(signature) || signature.equals("")) {
            signature = SettingUtils.getSignature(context);
        }

        PlaceOrderRequest.request(context, pkId, signature, "xyZhangshangchelian", quantity, price, "wechat",new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reasonEnums, String data) {
                showMessage(context, data);
            }

            @Override
            public void onSuccess(List dataList) {
                        // onOrderLoaded is called on this new thread, not on the thread that
                        // delivered onSuccess.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty reply ends the thread silently. Otherwise only element
                                // 0 is used, and it is cast to DataAndPlaceOrder.
                                if (dataList.size() == 0) {
                                    return;
                                }
                                DataAndPlaceOrder dataAndPlaceOrder = (DataAndPlaceOrder) dataList.get(0);
                                view.onOrderLoaded(dataAndPlaceOrder);
                            }
                        });
                        thread.start();

            }
        });



    }
}
