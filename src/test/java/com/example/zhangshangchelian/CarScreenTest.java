/*
 * Exercises the car screen under Robolectric against a platform server started for each test, with
 * AppConfig reset before every login. Each test logs in through Driver and opens the screen on a
 * tab chosen by the chooseFlag extra. It then clicks, and waits on the main looper until markers,
 * rows, dialogs or toasts show the server's answer. Map state is read back from a map view's
 * overlays: the first Marker stands for the car and the first Polyline for the playback route.
 * Polling and playback depend on time, so pass moves the looper's clock forward to drive them.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.AlarmBySortIdAct;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.RechargeAct;
import com.example.zhangshangchelian.view.adapter.StringSelectorAdapter;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreenTest {

    /**
     * Held so tearDown can stop the server that setUp started.
     */
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        // Called before each login because the tests and Driver.login assign AppConfig statics
        // such as debugMode and userType directly.
        AppConfig.resetDefaults();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tests use chooseFlag 0 for the info rows, 1 for the live track map and 2 for playback.
     */
    private static CarLocAct open(int tab) {
        return Driver.start(CarLocAct.class, new Intent().putExtra("chooseFlag", tab));
    }

    /**
     * The track and playback maps are separate TextureMapViews, so each test reads the map
     * belonging to its own tab.
     */
    private static BaiduMap map(CarLocAct car, int id) {
        return ((TextureMapView) car.findViewById(id)).getMap();
    }

    /**
     * Returns null while no marker is drawn; tests compare the returned object by identity to see
     * that a poll replaced it.
     */
    private static Marker marker(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) return (Marker) overlay;
        }
        return null;
    }

    /**
     * Idles the main looper until a marker appears, since the position answer arrives from a
     * background thread.
     */
    private static void awaitMarker(final BaiduMap map) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marker(map) != null;
            }
        });
    }

    /**
     * Row 1 holds the plate number in these tests.
     */
    private static String value(LinearLayout rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_info_value)).getText().toString();
    }

    /**
     * Rows are filled after the screen starts, from an answer that arrives later, so the value is
     * polled rather than read once.
     */
    private static void awaitValue(final LinearLayout rows, final int row, final String text) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(value(rows, row));
            }
        });
    }

    /**
     * Throws NullPointerException when no marker is drawn, so callers first wait with awaitMarker.
     */
    private static LatLng position(BaiduMap map) {
        return marker(map).getPosition();
    }

    /** Runs the main looper as the given seconds pass (the server's clock is the same one). */
    private static void pass(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        // The real sleep gives the request threads started by tasks that just fell due time to
        // answer; the second idle then runs the callbacks they posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For device 860001000000003 in debug mode, the screen shows a dialog. The device must already
     * be the current car while the dialog is open. The dialog's positive button must start
     * RechargeAct with that device in strMacId.
     */
    @Test
    public void expiredCarInDebugModeOffersRechargeAndIsTheCurrentCar() throws Exception {
        AppConfig.debugMode = true;
        Driver.login("860001000000003", "123456", "USER");
        CarLocAct car = open(1);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Both the car info and the saved account must name the device before the user answers the
        // dialog.
        assertEquals("860001000000003", CarInfoUtils.getCarInfo(app).getSim_id());
        assertEquals("860001000000003", AppHelper.getAccount(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        Intent recharge = shadowOf(car).getNextStartedActivity();
        assertEquals(RechargeAct.class.getName(), recharge.getComponent().getClassName());
        assertEquals("860001000000003", recharge.getStringExtra("strMacId"));
    }

    /**
     * Edits row 1 through its dialog, then opens a second screen to show that the new value is
     * reloaded there and not only shown in the first screen.
     */
    @Test
    public void infoFieldEditedIsSavedAndReloaded() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        CarLocAct car = open(0);
        LinearLayout rows = (LinearLayout) car.findViewById(R.id.ll_info_rows);
        awaitValue(rows, 1, "京A12345");
        // Tapping the row opens an AlertDialog whose whole view is the EditText cast below.
        rows.getChildAt(1).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("京A99999");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the success toast first makes the row check run after the update's answer
        // has been handled.
        Driver.awaitToast(app.getString(R.string.str_update_success));
        assertEquals("京A99999", value(rows, 1));

        CarLocAct again = open(0);
        awaitValue((LinearLayout) again.findViewById(R.id.ll_info_rows), 1, "京A99999");
        // On the info tab, the right title button opens the alarm list; the default true in
        // getBooleanExtra makes a missing isPush extra fail the check.
        again.findViewById(R.id.base_btn_right).performClick();
        Intent alarms = shadowOf(again).getNextStartedActivity();
        assertEquals(AlarmBySortIdAct.class.getName(), alarms.getComponent().getClassName());
        assertFalse(alarms.getBooleanExtra("isPush", true));
    }

    /**
     * After 12 simulated seconds, a poll must redraw the car as a new Marker object with a new
     * latitude and rotation, and the map must be centred on it.
     */
    @Test
    public void pollMovesTheMarkerWithItsHeadingAndType() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        CarLocAct car = open(1);
        final BaiduMap map = map(car, R.id.mv_track);
        awaitMarker(map);
        final Marker first = marker(map);
        // The marker title is the plate followed by the device type in brackets.
        assertEquals("京A12345 (有线设备)", first.getTitle());
        pass(12);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marker(map) != first;
            }
        });
        // A delta of 0 means any change passes, so the check depends on the server moving the car
        // between polls.
        assertNotEquals(first.getPosition().latitude, position(map).latitude, 0);
        assertNotEquals(first.getRotate(), marker(map).getRotate(), 0);
        assertEquals(position(map).latitude, map.getCenter().latitude, 0);
    }

    /**
     * After 3 seconds the marker must still be unchanged. The refresh button then recentres the
     * map on the car at once, and a new position follows later.
     */
    @Test
    public void refreshPollsAtOnceAndMovesToTheCar() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        CarLocAct car = open(1);
        final BaiduMap map = map(car, R.id.mv_track);
        awaitMarker(map);
        final LatLng first = position(map);
        pass(3);
        assertEquals(first.latitude, position(map).latitude, 0);
        map.setCenter(new LatLng(30, 120));
        car.findViewById(R.id.base_btn_right).performClick();
        // The recentring happens inside the click, before any answer, so it uses the last known
        // position.
        assertEquals(first.latitude, map.getCenter().latitude, 0);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(map).latitude != first.latitude;
            }
        });
    }

    /**
     * A plain Intent without chooseFlag opens the default tab, which here draws the track marker.
     */
    @Test
    public void hiddenTabOrPausedScreenStopsPolling() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        ActivityController<CarLocAct> controller = Robolectric.buildActivity(CarLocAct.class, new Intent()).setup();
        CarLocAct car = controller.get();
        TextView countdown = (TextView) car.findViewById(R.id.base_btn_right);
        awaitMarker(map(car, R.id.mv_track));
        // On the info tab the countdown shown on the right button must stop; after 30 seconds its
        // text is empty.
        car.findViewById(R.id.rb_info).performClick();
        pass(30);
        assertEquals("", countdown.getText().toString());

        car.findViewById(R.id.rb_track).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = map(car, R.id.mv_track);
        awaitMarker(map);
        // Pausing must halt both the poll and the countdown: 30 seconds later the marker and the
        // remaining-time text are unchanged.
        controller.pause();
        LatLng shown = position(map);
        String left = countdown.getText().toString();
        pass(30);
        assertEquals(shown.latitude, position(map).latitude, 0);
        assertEquals(left, countdown.getText().toString());
    }

    /**
     * After the notice is confirmed with its positive button, two more taps turn the checkbox off
     * and on again. The latest dialog must still be the same object, so no new notice was built.
     */
    @Test
    public void dontRemindAgainKeepsThePerspectiveNoticeAway() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        CarLocAct car = open(1);
        car.findViewById(R.id.cb_shijiao).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        car.findViewById(R.id.cb_shijiao).performClick();
        car.findViewById(R.id.cb_shijiao).performClick();
        assertTrue(((android.widget.CheckBox) car.findViewById(R.id.cb_shijiao)).isChecked());
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noLoginLeavesTheCarScreenEmptyWithoutACrash() {
        // Without a login, the screen must survive create, pause and resume and leave its
        // presenter null.
        CarLocAct car = Robolectric.buildActivity(CarLocAct.class, new Intent()).setup().pause().resume().get();
        assertNull(car.presenter);
    }

    /**
     * Choosing item 1 of the range dialog must draw the route with the marker on its first point.
     * Playing then moves the seek bar, and the marker must sit on the route point at the bar's
     * progress.
     */
    @Test
    public void chosenRangeDrawsTheServersPointsAndPlays() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        CarLocAct car = open(2);
        final BaiduMap map = map(car, R.id.mv_playback);
        car.findViewById(R.id.base_btn_right).performClick();
        AlertDialog ranges = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ranges.getListView().getAdapter() instanceof StringSelectorAdapter);
        shadowOf(ranges).clickOnItem(1);
        // yesterday from 0:00 to 24:00: the server reports a point every 86.4 s
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 86,400 s divided by 86.4 s gives 1000 intervals, so there are 1001 points when
                // both ends of the day are counted.
                return route(map) != null && route(map).getPoints().size() == 1001;
            }
        });
        assertEquals(route(map).getPoints().get(0).latitude, position(map).latitude, 0);
        car.findViewById(R.id.cb_play).performClick();
        pass(2);
        // The seek bar's progress is used directly as an index into the route's points, so the two
        // must stay in step.
        int at = ((SeekBar) car.findViewById(R.id.sb_playback)).getProgress();
        assertTrue(at > 0);
        assertEquals(route(map).getPoints().get(at).latitude, position(map).latitude, 0);
    }

    @Test
    public void emptyRangeSaysSo() throws Exception {
        // an account's car that has been offline for two days: nothing today
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        // Saving this device as the account makes the screen show that car under the enterprise
        // login.
        AppHelper.saveAccount(app, "860001000000002");
        CarLocAct car = open(2);
        BaiduMap map = map(car, R.id.mv_playback);
        car.findViewById(R.id.base_btn_right).performClick();
        // Reset after the range dialog opens and before an item is picked, so an earlier toast
        // cannot satisfy awaitToast.
        ShadowToast.reset();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Driver.awaitToast(app.getString(R.string.str_playback_empty));
        assertNull(marker(map));
    }

    /**
     * Returns null until the route is drawn.
     */
    private static Polyline route(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) return (Polyline) overlay;
        }
        return null;
    }
}
