/*
 * Drives the alarm screens under Robolectric against a local PlatformServer, with AppConfig reset
 * and a new server for each test; the tests log in themselves. Paging through the alarm list is
 * driven by calling the list's scroll listener by hand. Pushes go through server.push, and its
 * returned count is expected to be 0 whenever the app push tags or the receive switch should keep
 * an alarm away. Where a screen is opened by a tap, Driver.follow returns it so that its map, list
 * or toggle can be read.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.AlarmBySortIdAct;
import com.example.zhangshangchelian.view.act.AlarmLocAct;
import com.example.zhangshangchelian.view.act.AlarmReceiveSettingAct;
import com.example.zhangshangchelian.view.act.AppUserNotifyAlarmInfoAct;
import com.example.zhangshangchelian.view.act.MainActivity;

import platform.PlatformServer;

/** Alarm list and location, push notification with voice, receive switch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * One pushed alarm for car 京A12345 with classify "4". The tests expect it to show as
     * over-speed and to reach the client (count 1) unless receiving is turned off.
     */
    private static final String OVER_SPEED = "[{\"classify\":\"4\",\"fullName\":\"京A12345\"}]";

    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.resetDefaults();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the alarm list from the map's alarm button; waits for its rows (header and footer included). */
    private AlarmBySortIdAct openList(String name, String psw, final int rows) throws Exception {
        Driver.login(name, psw, "ENTERPRISE");
        MainActivity map = Driver.start(MainActivity.class, null);
        map.findViewById(R.id.tv_main_alarm).performClick();
        AlarmBySortIdAct alarms = (AlarmBySortIdAct) Driver.follow(map);
        awaitRows(list(alarms), rows);
        return alarms;
    }

    private static ListView list(AlarmBySortIdAct alarms) {
        return (ListView) alarms.findViewById(R.id.ptplv_alarm_list);
    }

    private static String footer(AlarmBySortIdAct alarms) {
        return ((TextView) alarms.findViewById(R.id.listview_foot_more)).getText().toString();
    }

    /**
     * Counts through the list's adapter, which includes header and footer, so every expected count
     * here is two more than the number of alarms.
     */
    private static void awaitRows(final ListView list, final int rows) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /** Scrolls until the footer is the last row shown and lets go. */
    private static void scrollToFooter(ListView list) {
        // Idling first lets the selection lay out so the footer is the last row shown. Calling the
        // listener with SCROLL_STATE_IDLE is what makes the screen load the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesOnFromTheOldestAlarmShown() throws Exception {
        // The 12 rows are the header, 10 alarms and the footer; position 1 is the newest alarm
        // because position 0 is the header.
        final AlarmBySortIdAct alarms = openList("fleet", "fleet123", 12);
        ListView list = list(alarms);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(app.getString(R.string.alarm_name_over_speed), text(first, R.id.tv_alarm_type));
        assertEquals("超速 95km/h", text(first, R.id.tv_notea));
        assertEquals("京A12345", text(first, R.id.tv_nickname));
        assertEquals(app.getString(R.string.load_more), footer(alarms));

        scrollToFooter(list);
        // The next page brings 2 more alarms, giving 14 rows, so position 12 is the last alarm and
        // 13 is the footer.
        awaitRows(list, 14);
        View last = list.getAdapter().getView(12, null, list);
        assertEquals("未知报警(99)", text(last, R.id.tv_alarm_type));
        assertEquals("沪C24680", text(last, R.id.tv_nickname));
        // Scrolling again finds no more alarms, so the footer changes to load_full.
        scrollToFooter(list);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.load_full).equals(footer(alarms));
            }
        });
        // back on the screen (from an alarm's place) it starts over from the newest
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(alarms);
        awaitRows(list, 12);
    }

    @Test
    public void aCustomerWithoutAlarmsSeesTheEmptyFooter() throws Exception {
        final AlarmBySortIdAct alarms = openList("newfleet", "newfleet123", 2); // the header and the footer
        // The footer text is set only after the empty result arrives, so it is awaited rather than
        // read at once.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.load_empty).equals(footer(alarms));
            }
        });
    }

    @Test
    public void aRowOpensTheAlarmsPlace() throws Exception {
        AlarmBySortIdAct alarms = openList("fleet", "fleet123", 12);
        ListView list = list(alarms);
        // Item 1 is the first alarm; its coordinates are what the map must show.
        AlarmBySortId alarm = (AlarmBySortId) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        AlarmLocAct place = (AlarmLocAct) Driver.follow(alarms);
        // The Baidu map must hold the alarm's marker as its first overlay, zoom to 16, put the
        // centre's longitude at the alarm's, and rotate the marker 90 degrees.
        BaiduMap map = ((MapView) place.findViewById(R.id.mv_alarm_loc)).getMap();
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(16f, map.getZoom(), 0);
        assertEquals(alarm.getLat(), marker.getPosition().latitude, 1e-9);
        assertEquals(alarm.getLon(), map.getCenter().longitude, 1e-9);
        assertEquals(90f, marker.getRotate(), 0);

        // With the map type set to true, the same tap starts GoogleJSAlarmLocAct instead of the
        // Baidu screen.
        AppHelper.setMapType(app, true);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        assertEquals(GoogleJSAlarmLocAct.class.getName(),
                shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRaisedAlarmIsNotifiedAndSpoken() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        // Waits, bounded by 5000, until the app's push client for "100" is connected, so the push
        // below has a receiver.
        assertTrue(server.waitForPushClient("100", 5000));
        assertEquals(1, server.push("100", OVER_SPEED));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Notification 1 appears after the push asynchronously, hence the wait.
                return shadowOf(manager).getNotification(1) != null;
            }
        });
        Notification notification = shadowOf(manager).getNotification(1);
        // Title and text put the car name before the alarm name and the alarm content. The channel
        // is "0" and only one channel exists.
        assertEquals("京A12345:" + app.getString(R.string.alarm_name_over_speed),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("京A12345:" + app.getString(R.string.alarm_content_over_speed),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("0", notification.getChannelId());
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine's init is reported by hand as SUCCESS; the spoken text is the alarm
        // content without the car name.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(app.getString(R.string.alarm_content_over_speed), shadowOf(tts).getLastSpokenText());

        // The notification's saved content intent opens the alarm list, and pressing back there
        // starts MainActivity.
        AlarmBySortIdAct alarms = Driver.start(AlarmBySortIdAct.class, shadowOf(notification.contentIntent).getSavedIntent());
        alarms.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTypeRemovedFromTheAppPushTagsIsNotPushed() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        AppUserNotifyAlarmInfoAct page = Driver.start(AppUserNotifyAlarmInfoAct.class, null);
        AlarmNotifySettingsTest.awaitTags(page, 8);
        // the first tag is the emergency alarm (code 1)
        AlarmNotifySettingsTest.removeTag(page, 0);
        // Removing the first tag stores pushTipOff "1", and only after that is the push checked.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.userState("100").contains("\"pushTipOff\":\"1\"");
            }
        });
        assertTrue(server.waitForPushClient("100", 5000));
        // The emergency alarm (classify 1) now reaches no client, while the over-speed alarm still
        // does.
        assertEquals(0, server.push("100", "[{\"classify\":\"1\",\"fullName\":\"京A12345\"}]"));
        assertEquals(1, server.push("100", OVER_SPEED));
    }

    @Test
    public void theReceiveSwitchIsSavedAndReloaded() throws Exception {
        AlarmBySortIdAct alarms = openList("fleet", "fleet123", 12);
        // The right title button is shown on the alarm list and opens the receive setting.
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.base_btn_right).getVisibility());
        alarms.findViewById(R.id.base_btn_right).performClick();
        final AlarmReceiveSettingAct setting = (AlarmReceiveSettingAct) Driver.follow(alarms);
        final ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.tb_item_function_lv);
        // The toggle loads as checked from the server; tapping it turns receiving off, and the
        // next push counts 0.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toggle.isChecked();
            }
        });
        toggle.performClick();
        Driver.awaitToast(app.getString(R.string.str_setting_success));
        assertTrue(server.waitForPushClient("100", 5000));
        assertEquals(0, server.push("100", OVER_SPEED));

        // the stored state arrives once the screen is shown, so the toggle set here must be turned off by it
        ActivityController<AlarmReceiveSettingAct> again = Robolectric.buildActivity(AlarmReceiveSettingAct.class).create();
        final ToggleButton reloaded = (ToggleButton) again.get().findViewById(R.id.tb_item_function_lv);
        reloaded.setChecked(true);
        // create() only builds the views, so the toggle can be set before start, resume and
        // visible bring in the stored state.
        again.start().resume().visible();
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !reloaded.isChecked();
            }
        });
    }
}
