/*
 * Pays a platform usage fee through WeChat. BalancePresenter loads the fee list into
 * UtilizationFeeAdapter, and the user picks one row. The recharge button then places an order for
 * that fee against the device id from the intent extra "strMacId". When the order returns with
 * payment data, PayResultDispatcher starts the payment and turns the result code into a message.
 * The button text tracks the load: getting data, then confirm, or a retry prompt after onRefresh.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.ZhongxingLib.entity.Balance;
import com.example.ZhongxingLib.entity.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.Payment;
import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.BalancePresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.BalanceOrderCallback;
import com.example.zhangshangchelian.view.adapter.UtilizationFeeAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.sourceforge.simcpux.PayResultDispatcher;
import net.sourceforge.simcpux.WxConfig;

public class RechargeAct extends BaseAct implements View.OnClickListener, BalanceOrderCallback {

    private IWXAPI wxApi;
    private BalancePresenter rechargePresenter;

    private Button rechargeButton;
    private ListView feeListView;
    private UtilizationFeeAdapter feeAdapter;

    private Payment payment;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_recharge);
        // WxConfig.appId is a static field, so it is set from AppConfig before the API object is
        // created with it.
        WxConfig.appId = AppConfig.wechatAppId;
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        // Created here so the presenter already exists when initListener calls loadBalance.
        rechargePresenter = new BalancePresenter(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_recharge_title));

        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        // This placeholder stays until onListLoaded or onRefresh replaces it.
        rechargeButton.setText(getString(R.string.str_getting_data));
        feeListView = (ListView) findViewById(R.id.lv_platform_utilization_fee);
        feeAdapter = new UtilizationFeeAdapter(getContext());
        feeListView.setAdapter(feeAdapter);
        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter holds the selection, and onClick reads it back through getSelected.
                PlatFormUtilizationFee selectedFee = (PlatFormUtilizationFee) feeAdapter.getItem(position);
                feeAdapter.setSelected(selectedFee);
            }
        });
    }

    @Override
    public void initListener() {
        rechargeButton.setOnClickListener(this);
        // Results come back through onListLoaded on success or onRefresh on failure.
        rechargePresenter.loadBalance();
    }

    @Override
    public void onRightButtonClick(int key) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                PlatFormUtilizationFee selectedFee = feeAdapter.getSelected();
                // If no fee is chosen, or the chosen fee has an empty value, the click reloads the
                // data instead of ordering. This is how the retry after a failed load works.
                if (selectedFee == null || TextUtils.isEmpty(selectedFee.feeValue)) {
                    rechargePresenter.loadBalance();
                    break;
                }
                // The fee value is also written to the static AppConfig.fuelDisplay, and the order
                // amount is taken from there.
                AppConfig.fuelDisplay = selectedFee.feeValue;
                // This is null if the starting intent had no "strMacId" extra; it is passed on
                // unchanged.
                String macId = getIntent().getStringExtra("strMacId");
                rechargePresenter.placeOrder(macId,
                        AppConfig.fuelDisplay,
                        getString(R.string.platform_fee),
                        "serviceFee");

                break;
        }
    }

    @Override
    public void onBalanceLoaded(Balance balance) {

    }

    @Override
    public void onOrderLoaded(DataAndPlaceOrder order) {
        // The payment is kept in a field. If the order carries no payment data, no payment starts.
        this.payment = order.payment;
        if (payment == null)
            return;
        // Every argument comes from the order's payment data, except the fixed package value
        // "Sign=WXPay" that WeChat app payment uses and an empty final string.
        PayResultDispatcher
                .pay(this, payment.partnerid, payment.prepayid, payment.noncestr
                        , payment.timestamp, "Sign=WXPay", payment.sign, "",
                        new PayResultDispatcher.Callback() {
                            @Override
                            // 根据微信支付结果提示用户
                            public void onPayResult(int result) {
                                // 0 shows success, -1 failure, -2 cancel and 800 a repeated order
                                // id. Any other code shows nothing.
                                switch (result) {
                                    case 0:
                                        rechargePresenter.showMessage(RechargeAct.this, getString(R.string.str_pay_success));
                                        break;

                                    case -1:
                                        rechargePresenter.showMessage(RechargeAct.this, getString(R.string.str_pay_failure));
                                        break;

                                    case -2:
                                        rechargePresenter.showMessage(RechargeAct.this, getString(R.string.str_pay_cancel));
                                        break;

                                    case 800:
                                        rechargePresenter.showMessage(RechargeAct.this, getString(R.string.str_pay_orderid_repeat));
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }).start();
    }

    @Override
    public void onListLoaded(List<?> list) {
        // Unchecked cast, so the presenter must deliver PlatFormUtilizationFee items to this
        // callback.
        feeAdapter.setFees((List<PlatFormUtilizationFee>) list);
        rechargeButton.setText(getString(R.string.str_confirm_recharge));
    }

    @Override
    public void onRefresh() {
        // After a failed load, clicking the button with no fee selected calls loadBalance again.
        rechargeButton.setText(getString(R.string.str_getted_fail_click_retry));
    }
}
