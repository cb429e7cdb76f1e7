/*
 * Buys alarm-notification credit through WeChat. Three radio buttons offer amounts; the checked
 * label is kept in selectedAmount and shown as the pay total. The recharge button strips that
 * label to a plain number for BalancePresenter.placeOrder. When payment data arrives,
 * PayResultDispatcher runs the payment, and then SmsOrderPresenter confirms the order whatever the
 * result. Radio labels and tip texts are refreshed as presenter callbacks arrive. The right title
 * button opens BillingInquiryAct.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.Balance;
import com.example.ZhongxingLib.entity.DataAndPlaceOrder;
import com.example.ZhongxingLib.entity.Payment;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.BalancePresenter;
import com.example.zhangshangchelian.presenter.SmsOrderPresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.BalanceOrderCallback;
import com.example.zhangshangchelian.view.StringListCallback;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.sourceforge.simcpux.PayResultDispatcher;
import net.sourceforge.simcpux.WxConfig;

public class RechargeBySMSAct extends BaseAct implements View.OnClickListener,
        BalanceOrderCallback, StringListCallback {

    private IWXAPI wxApi;
    private BalancePresenter rechargePresenter;
    private SmsOrderPresenter smsOrderPresenter;

    private RadioGroup numberGroup;
    private RadioButton firstRadio, secondRadio, thirdRadio;
    private TextView payMoneyView, smsTipView, phoneTipView;
    private Button rechargeButton;

    private Payment payment;
    /**
     * Holds the checked radio's whole trimmed label, not just the number; onClick strips the
     * currency sign or unit. It starts as "20" until a label is read.
     */
    private String selectedAmount = "20";

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_recharge_by_sms);
        // WxConfig.appId is static, so it is set before the API object is created with it.
        WxConfig.appId = AppConfig.wechatAppId;
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        rechargePresenter = new BalancePresenter(this, this);
        // The activity is the callback for both presenters.
        smsOrderPresenter = new SmsOrderPresenter(this, this);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_recharge_title));
        getRightButton().setText(R.string.str_billing);

        numberGroup = (RadioGroup) findViewById(R.id.rg_recharge_number);
        firstRadio = (RadioButton) findViewById(R.id.rb_first);
        secondRadio = (RadioButton) findViewById(R.id.rb_second);
        thirdRadio = (RadioButton) findViewById(R.id.rb_third);

        smsTipView = (TextView) findViewById(R.id.tv_sms_recharge_tip);
        payMoneyView = (TextView) findViewById(R.id.tv_recharge_number);
        phoneTipView = (TextView) findViewById(R.id.tv_phone_recharge_tip);

        // Both tips are formatted from static AppConfig values and formatted again in
        // onBalanceLoaded, so values stored by the balance load are shown.
        smsTipView.setText(String.format(getString(R.string.str_sms_rechrge_tip), AppConfig.speedDisplay));
        phoneTipView.setText(String.format(getString(R.string.str_phone_recharge_tip), AppConfig.mileageDisplay));
        // The first option is checked here, but checkedListener reacts only once initListener has
        // attached it.
        firstRadio.setChecked(true);

        rechargeButton = (Button) findViewById(R.id.btn_recharge);
    }

    @Override
    public void initListener() {
        numberGroup.setOnCheckedChangeListener(checkedListener);
        rechargeButton.setOnClickListener(this);
        // Loading starts only after the radio listener is attached, so label changes from
        // onStringsLoaded update the pay text directly.
        rechargePresenter.loadBalance(this);

    }

    /**
     * Each branch copies the checked button's trimmed label into selectedAmount and shows it in
     * the pay-money text. An id outside the three changes neither.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            if(checkedId == R.id.rb_first)
            {
                selectedAmount = firstRadio.getText().toString().trim();
                payMoneyView.setText(String.format(getString(R.string.str_pay_money), selectedAmount));

            }
            else if(checkedId == R.id.rb_second)
            {
                selectedAmount = secondRadio.getText().toString().trim();
                payMoneyView.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
            }
            else if(checkedId == R.id.rb_third)
            {
                selectedAmount = thirdRadio.getText().toString().trim();
                payMoneyView.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
            }
        }
    };

    @Override
    public void onRightButtonClick(int key) {
        // Opens billing inquiry with no extras.
        this.openActivity(this,BillingInquiryAct.class,null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                // Worked cases: "￥30" becomes "30" because every ￥ is removed. A label of 30
                // followed by the str_yuan_unit text is cut just before the first unit. A label
                // with neither is sent unchanged. Any text before the number is kept.
                String amountString;
                if(selectedAmount.contains("￥"))
                     amountString = selectedAmount.replace("￥","");
                else
                {
                     // 金额中没有单位时直接使用
                     int unitIndex = selectedAmount.indexOf(getString(R.string.str_yuan_unit));
                     amountString = unitIndex >= 0 ? selectedAmount.substring(0,unitIndex) : selectedAmount;
                }
                // The device id is empty. The amount, a description string and the type
                // "alarmNotify" make up the order.
                rechargePresenter.placeOrder("",
                        amountString,
                        getString(R.string.alarm_notify_recharge),
                        "alarmNotify");
                break;
        }
    }

    @Override
    public void onBalanceLoaded(Balance balance) {
        smsTipView.setText(String.format(getString(R.string.str_sms_rechrge_tip), AppConfig.speedDisplay));
        phoneTipView.setText(String.format(getString(R.string.str_phone_recharge_tip), AppConfig.mileageDisplay));
    }

    // 下单成功后调起微信支付
    @Override
    public void onOrderLoaded(final DataAndPlaceOrder order) {
        // The payment is kept in a field. Without payment data, no payment and no confirmation
        // happen.
        this.payment = order.payment;
        if (payment == null)
            return;

        PayResultDispatcher.pay(this,
                payment.partnerid
                , payment.prepayid
                , payment.noncestr
                , payment.timestamp
                , "Sign=WXPay"
                , payment.sign
                , ""
                , new PayResultDispatcher.Callback() {
                    @Override
                    public void onPayResult(int result) {
                        // 确认订单
                        smsOrderPresenter.confirmOrder(order.orderId);
                        // 0 shows success, -1 failure, -2 cancel and 800 a repeated order id. Any
                        // other code shows nothing.
                        switch (result) {
                            case 0:
                                rechargePresenter.showMessage(RechargeBySMSAct.this, getString(R.string.str_pay_success));
                                break;
                            case -1:
                                rechargePresenter.showMessage(RechargeBySMSAct.this, getString(R.string.str_pay_failure));
                                break;
                            case -2:
                                rechargePresenter.showMessage(RechargeBySMSAct.this, getString(R.string.str_pay_cancel));
                                break;
                            case 800:
                                rechargePresenter.showMessage(RechargeBySMSAct.this, getString(R.string.str_pay_orderid_repeat));
                                break;
                            default:
                                break;
                        }
                    }
                }
        ).start();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onListLoaded(List<?> list) {

    }

    @Override
    public void onStringsLoaded(final List<String> amounts) {
        // The list needs at least three entries, since amounts.get(2) throws IndexOutOfBoundsException
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firstRadio.setText(String.format(getString(R.string.str_yuan_recharge), amounts.get(0)));
                secondRadio.setText(String.format(getString(R.string.str_yuan_recharge), amounts.get(1)));
                thirdRadio.setText(String.format(getString(R.string.str_yuan_recharge), amounts.get(2)));
                // After relabelling, selectedAmount and the pay text are taken from the first
                // button's new label.
                selectedAmount = firstRadio.getText().toString().trim();
                payMoneyView.setText(String.format(getString(R.string.str_pay_money), selectedAmount));
            }
        });
    }
}
