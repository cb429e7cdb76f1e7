/*
 * Checks paging of the billing list against a local PlatformServer. The server is fed 31 charged
 * alarms before login, and the list must show 30 records first, then all 33 after one more load.
 * It must stop showing the loading label once the short page is in, and return to 30 on a full
 * refresh. An account with no billing records must see the empty hint instead.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.BillingInquiryAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        AppConfig.resetDefaults();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the record count through the inner ListView's adapter until it equals rows.
     */
    private void awaitRows(final PullToRefreshListView list, final int rows) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getRefreshableView().getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void billingComesThirtyAPageUntilAShortLastPage() throws Exception {
        // 31 speeding alarms, each notified by SMS and charged: 33 records with the 2 seeded
        StringBuilder alarms = new StringBuilder("[");
        for (int i = 0; i < 31; i++) {
            alarms.append(i == 0 ? "" : ",").append("{\"fullName\":\"京A12345\",\"classify\":\"4\"}");
        }
        server.push("100", alarms.append("]").toString());
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        BillingInquiryAct billing = Driver.start(BillingInquiryAct.class, null);
        PullToRefreshListView list = (PullToRefreshListView) billing.findViewById(R.id.ptplv_alarm_list);
        awaitRows(list, 30);
        // This refresh call starts loading the next page, shown by the 正在加载… label in the screen
        // description.
        list.setRefreshing(false);
        assertTrue(Driver.describe(billing).contains("[正在加载…]"));
        awaitRows(list, 33);
        // The last page brought 3 records, fewer than 30, so another call must not show the
        // loading label.
        list.setRefreshing(false);
        assertFalse(Driver.describe(billing).contains("[正在加载…]"));
        // setRefreshing(true) reloads from the first page, back to 30 rows.
        list.setRefreshing(true);
        awaitRows(list, 30);
    }

    @Test
    public void noBillingShowsTheHint() throws Exception {
        // A user account with no billing records; the empty-picture tip becomes visible once the
        // empty result arrives.
        Driver.login("860001000000001", "123456", "USER");
        final BillingInquiryAct billing = Driver.start(BillingInquiryAct.class, null);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billing.findViewById(R.id.tv_load_empty_picture_tips).getVisibility() == View.VISIBLE;
            }
        });
    }
}
