/*
 * Drives the statistics screens from a real login: mileage per day, offline cars, stopped cars and
 * two alarm totals. Each screen is reached by logging in as the fleet account, tapping statistics
 * on the map and picking a menu row. Results come from the platform server, so checks wait for
 * text in Driver.describe. Two tests use the adapters directly: one rebinds rows while addresses
 * are still being looked up, the other checks the duration format the offline and stop adapters
 * share.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.Gson;

import com.example.ZhongxingLib.entity.GpsUserOffline;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.adapter.StopTotalAdapter;
import com.example.zhangshangchelian.view.adapter.OfflineUserAdapter;
import com.example.zhangshangchelian.view.widget.MyIVEd;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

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

    /** Logs in as the fleet account on the login screen, then taps statistics on the map and the menu's item. */
    private static Activity open(int item) throws Exception {
        // Logs in through the screen's own fields and button, not Driver.login, so the whole route
        // from login onward is used.
        LoginAct login = Driver.start(LoginAct.class, null);
        ((MyIVEd) login.findViewById(R.id.et_user_name)).getEditText().setText("fleet");
        ((MyIVEd) login.findViewById(R.id.et_psw)).getEditText().setText("fleet123");
        login.findViewById(R.id.btn_login).performClick();
        Activity map = Driver.follow(login);
        map.findViewById(R.id.tv_main_statistics).performClick();
        Activity menu = Driver.follow(map);
        ListView list = (ListView) menu.findViewById(R.id.listView_dataanalysis);
        // The list is not laid out, so a freshly built row view is passed, with the position and
        // id both equal to item.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        return Driver.follow(menu);
    }

    private static void awaitShown(final Activity screen, final String text) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Driver.describe(screen).contains(text);
            }
        });
    }

    /** Taps the title's date button and confirms the date, a year back when lastYear. */
    private static void pickDate(Activity screen, boolean lastYear) {
        // base_btn_right opens the date dialog. The first child of its view is taken as the year
        // picker.
        screen.findViewById(R.id.base_btn_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // Lowering the year by one picks the same day a year back. With lastYear false the date
        // stays as offered.
        year.setValue(year.getValue() - (lastYear ? 1 : 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mileageOfTheChosenDayAndClearedWhenTheLoadFails() throws Exception {
        final Activity mileage = open(0);
        // The expected date is computed the same way, today minus one year in yyyy-MM-dd. The
        // total 155.0 is 120.0 + 0.0 + 35.0 for the three cars.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -1);
        pickDate(mileage, true);
        awaitShown(mileage, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 总里程 155.0 km");
        assertTrue(Driver.describe(mileage).contains("[京A12345] [120.0 km] [京B67890] [0.0 km] [沪C24680] [35.0 km]"));

        String port = System.getProperty("https.proxyPort");
        server.stop();
        // requests still go to the server's address, where nothing answers now
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        pickDate(mileage, false);
        // After the failed load the bar list must be emptied and the summary must show the hint
        // text.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) mileage.findViewById(R.id.ll_mileage_bars)).getChildCount() == 0;
            }
        });
        assertEquals(mileage.getString(R.string.str_mileage_hint),
                ((TextView) mileage.findViewById(R.id.tv_mileage_summary)).getText().toString());
    }

    @Test
    public void offlineCarsWithTheirAddressAndACallToTheContact() throws Exception {
        Activity offline = open(1);
        // Each row shows the contact, the plate, the offline time as its two largest units and the
        // address.
        awaitShown(offline, "[李四] [京B67890] [02天02小时] [北京市(距市中心11.9公里)]");
        ListView rows = (ListView) offline.findViewById(R.id.lv_offline_stop);
        // The call button starts ACTION_CALL with that car's contact number.
        rows.getChildAt(0).findViewById(R.id.iv_call_phone).performClick();
        Intent call = shadowOf(offline).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void stoppedCarsWithTheirAddress() throws Exception {
        Activity stops = open(2);
        awaitShown(stops, "[王五] [沪C24680] [01小时30分] [上海市(距市中心0.0公里)] [赵六] [粤D13579]");
        // Awaited separately because the last car's address can arrive after the first row is
        // shown.
        awaitShown(stops, "[广东省广州市(距市中心0.0公里)]");
    }

    /** Power-cut (5) and abscission (38) alarms are one and two days old: none in one day, found in three. */
    @Test
    public void alarmTotalsOfOneDayAreEmptyAndOfThreeDaysFound() throws Exception {
        // found[i] and places[i] belong to menu item 3+i. The one-day view shows 暂无数据, and only
        // the other tab finds the alarm.
        String[] found = {"[王五] [沪C24680]", "[李四] [京B67890]"};
        String[] places = {"[上海市(距市中心0.0公里)]", "[北京市(距市中心11.9公里)]"};
        for (int i = 0; i < 2; i++) {
            Activity alarms = open(3 + i);
            awaitShown(alarms, "[一天] [三天] [暂无数据]");
            alarms.findViewById(R.id.rb_other).performClick();
            awaitShown(alarms, found[i]);
            awaitShown(alarms, places[i]);
            // Once the other tab has results, the 暂无数据 text must be gone.
            assertFalse(Driver.describe(alarms).contains("暂无数据"));
        }
    }

    /** Both rows are rebound to the other car while their addresses are asked for: each address stays with its car. */
    @Test
    public void anAddressArrivingAfterItsRowIsRecycledStaysWithItsCar() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        Application app = RuntimeEnvironment.getApplication();
        ListView rows = new ListView(app);
        OfflineUserAdapter adapter = new OfflineUserAdapter(app, rows);
        rows.setAdapter(adapter);
        final GpsUserOffline beijing = new Gson().fromJson("{macid:'1',lat:39.9,lng:116.4,latoffline:'60'}", GpsUserOffline.class);
        final GpsUserOffline shanghai = new Gson().fromJson("{macid:'2',lat:31.2,lng:121.5,latoffline:'60'}", GpsUserOffline.class);
        adapter.setUsers(Arrays.asList(beijing, shanghai));
        // A fixed 480x800 layout creates row views for both cars, so getChildAt(0) and
        // getChildAt(1) return rows to rebind.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // The order is swapped and each existing row is bound to the other car, as happens when
        // rows are recycled while the first binding's address requests may still be pending.
        adapter.setUsers(Arrays.asList(shanghai, beijing));
        adapter.getView(0, rows.getChildAt(0), rows);
        adapter.getView(1, rows.getChildAt(1), rows);
        // Waits until both cars have an address. Each address must match the car's own
        // coordinates, not the car its row shows now.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return beijing.getAddr() != null && shanghai.getAddr() != null;
            }
        });
        assertTrue(beijing.getAddr().startsWith("北京市"));
        assertTrue(shanghai.getAddr().startsWith("上海市"));
    }

    @Test
    public void durationsShowTheirTwoLargestUnits() {
        Application app = RuntimeEnvironment.getApplication();
        OfflineUserAdapter offline = new OfflineUserAdapter(app, new ListView(app));
        StopTotalAdapter stops = new StopTotalAdapter(app, new ListView(app));
        // Worked values: 90061000 ms is 1 d 1 h 1 min 1 s, shown as 01天01小时. 3725000 ms is 1 h 2
        // min 5 s, shown as 01小时02分. 65000 ms is 1 min 5 s, shown as 01分05秒. Both adapters must
        // agree.
        long[] millis = {90061000, 3725000, 65000};
        String[] shown = {"01天01小时", "01小时02分", "01分05秒"};
        for (int i = 0; i < millis.length; i++) {
            assertEquals(shown[i], offline.formatElapsed(millis[i]));
            assertEquals(shown[i], stops.formatDuration(millis[i]));
        }
    }
}
