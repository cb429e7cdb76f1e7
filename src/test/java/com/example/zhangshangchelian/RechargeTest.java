/*
 * Pays for a platform fee and for SMS/phone alarm credit through WeChat, using WXAPIFactory's
 * setAnswerPaid switch. Each test first taps pay while WeChat answers unpaid and expects a
 * cancellation toast. It then switches the answer to paid, waits for a new order at the server,
 * pays that order there, expects the success toast, and checks the billing list. The setUp method
 * logs in with the enterprise account before each test, and tearDown sets the WeChat answer back
 * to unpaid.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.BillingInquiryAct;
import com.example.zhangshangchelian.view.act.RechargeAct;
import com.example.zhangshangchelian.view.act.RechargeBySMSAct;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        AppConfig.resetDefaults();
        Driver.login("fleet", "fleet123", "ENTERPRISE");
    }

    @After
    public void tearDown() {
        WXAPIFactory.setAnswerPaid(false);
        server.stop();
    }

    /** Waits for the screen until it shows the text. */
    private void awaitText(final Activity screen, final String text) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Driver.describe gives the screen's text as bracketed items, so an ordered run of
                // items can be matched as one substring.
                return Driver.describe(screen).contains(text);
            }
        });
    }

    /**
     * The tap's order reaches the server before the app hears of it; it is paid there, as WeChat
     * tells the platform, before the app's main looper runs WeChat's answer.
     */
    private void payNextOrder(String before) throws Exception {
        // Polls every 20 ms for up to 10 s and fails if no new order shows up. Skipping an order
        // equal to before keeps the cancelled order from being the one paid.
        long end = System.currentTimeMillis() + 10000;
        while (server.lastOrder() == null || server.lastOrder().equals(before)) {
            assertTrue("no order placed", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        server.pay(server.lastOrder());
    }

    @Test
    public void platformFeeIsOrderedAndPaidOnlyWhenWeChatSaysSo() throws Exception {
        RechargeAct recharge = Driver.start(RechargeAct.class, new Intent(RuntimeEnvironment.getApplication(),
                RechargeAct.class).putExtra("strMacId", "860001000000003"));
        awaitText(recharge, "[1年] [60元] [2年] [110元] [3年] [150元] [确认充值]");
        ListView fees = (ListView) recharge.findViewById(R.id.lv_platform_utilization_fee);
        // Row 1 is the second fee, "[2年] [110元]", which the billing later shows as 24 months and
        // -110.00.
        fees.performItemClick(fees.getChildAt(1), 1, 1);
        recharge.findViewById(R.id.btn_recharge).performClick();
        Driver.awaitToast("已取消支付");
        String cancelled = server.lastOrder();

        WXAPIFactory.setAnswerPaid(true);
        recharge.findViewById(R.id.btn_recharge).performClick();
        payNextOrder(cancelled);
        Driver.awaitToast("支付成功");
        Activity billing = Driver.start(BillingInquiryAct.class, null);
        awaitText(billing, "[平台服务费 24个月 沪C24680] [-110.00]");
        // The first and last positions of -110.00 match only if it appears once, so the cancelled
        // order must not be billed.
        assertEquals(Driver.describe(billing).indexOf("[-110.00]"), Driver.describe(billing).lastIndexOf("[-110.00]"));
    }

    @Test
    public void smsRechargeIsConfirmedWhateverTheResultAndBilled() throws Exception {
        RechargeBySMSAct recharge = Driver.start(RechargeBySMSAct.class, null);
        awaitText(recharge, "[短信通知：0.10元/条] [电话通知：0.30元/次] [10元] [20元] [50元] [支付金额：10元]");
        recharge.findViewById(R.id.rb_second).performClick();
        // The second option, 20元, changes the amount shown before pay is tapped.
        awaitText(recharge, "[支付金额：20元]");
        recharge.findViewById(R.id.btn_recharge).performClick();
        Driver.awaitToast("订单未支付");
        String cancelled = server.lastOrder();

        WXAPIFactory.setAnswerPaid(true);
        recharge.findViewById(R.id.btn_recharge).performClick();
        payNextOrder(cancelled);
        Driver.awaitToast("支付成功");
        // The title's right button opens the billing screen, which must list the paid 20.00.
        recharge.findViewById(R.id.base_btn_right).performClick();
        Activity billing = Driver.follow(recharge);
        awaitText(billing, "[短信/电话报警充值] [20.00]");
    }
}
