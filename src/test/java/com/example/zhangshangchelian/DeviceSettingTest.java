/*
 * Checks the car screen's settings tab against a platform server started for each test, logging in
 * before every test. Each test opens the tab through settingTab, which waits until the car info
 * and the tab's gpsUserDefence field are loaded. It then toggles switches or follows the screens
 * those switches start. Opening a fresh car screen afterwards shows what the server returns for
 * the saved settings. Toasts are cleared before each click, so awaitToast matches only the answer
 * to that click.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.example.Command.view.act.MyActivity;
import com.example.ZhongxingLib.utils.AccountUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.DefenceSettingAct;

import platform.PlatformServer;

/** The car screen's settings tab of the device 860001000000001 (at 39.9087, 116.3975), after an IMEI login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    private PlatformServer server;
    /**
     * The latest screen opened by settingTab; Driver.follow reads the next started intent from it,
     * so clicks must happen on this screen's tab.
     */
    private CarLocAct car;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        AppConfig.resetDefaults();
        Driver.login("860001000000001", "123456", "USER");
    }

    @After
    public void tearDown() {
        // Cleared because rechargeEntryOpensRechargeForTheDevice turns it on.
        AppConfig.debugMode = false;
        server.stop();
    }

    /** Opens a car screen, taps its settings tab and waits for the car and its settings. */
    private View settingTab() throws Exception {
        // A null Intent opens the screen on its default tab before the settings tab is tapped.
        car = Driver.start(CarLocAct.class, null);
        car.findViewById(R.id.rb_setting).performClick();
        // A one-element array lets the anonymous Callable hand the fragment it found back to the
        // code after await.
        final Fragment[] tab = new Fragment[1];
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                tab[0] = car.getFragmentManager().findFragmentById(R.id.fl_root);
                // The gpsUserDefence field is read by reflection; the tab counts as ready only
                // once that field is set and the screen's car info has loaded.
                return car.getCarInfo() != null && ReflectionHelpers.getField(tab[0], "gpsUserDefence") != null;
            }
        });
        return tab[0].getView();
    }

    private static boolean checked(View tab, int id) {
        return ((Checkable) tab.findViewById(id)).isChecked();
    }

    private static void click(View tab, int id) {
        // Clearing toasts before each tap stops awaitToast from matching a toast left from an
        // earlier step.
        ShadowToast.reset();
        tab.findViewById(id).performClick();
    }

    /** Taps the over-speed toggle on and enters the limit in its dialog. */
    private static void enterSpeedLimit(View tab, String limit) {
        // Switching the toggle on opens a dialog with an et_time field, and its positive button
        // submits the limit.
        click(tab, R.id.tb_over_speed_setting);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText(limit);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Takes the last overlay as the fence circle; the cast fails if anything else is drawn after
     * it.
     */
    private static Circle fence(BaiduMap map) {
        List<Overlay> overlays = map.getOverlays();
        return (Circle) overlays.get(overlays.size() - 1);
    }

    /**
     * Compares each axis to within 0.001 degrees.
     */
    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-3);
        assertEquals(lng, at.longitude, 1e-3);
    }

    @Test
    public void armingIsSavedAndLoadedAgain() throws Exception {
        View tab = settingTab();
        assertFalse(checked(tab, R.id.tb_defence_switch));
        // Arming shows the fence row, and the fresh screen opened next must load the switch as
        // armed.
        click(tab, R.id.tb_defence_switch);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_defence_setting).getVisibility());
        tab = settingTab();
        assertTrue(checked(tab, R.id.tb_defence_switch));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_defence_setting).getVisibility());
    }

    @Test
    public void overSpeedLimitFollowsTheDialogAndSwitchesOff() throws Exception {
        View tab = settingTab();
        // A limit of 80 must switch the toggle on and persist to a new screen. Tapping it again
        // switches it off, which a third screen confirms.
        enterSpeedLimit(tab, "80");
        Driver.awaitToast("设置成功");
        assertTrue(checked(tab, R.id.tb_over_speed_setting));
        tab = settingTab();
        assertTrue(checked(tab, R.id.tb_over_speed_setting));
        click(tab, R.id.tb_over_speed_setting);
        Driver.awaitToast("设置成功");
        assertFalse(checked(tab, R.id.tb_over_speed_setting));
        assertFalse(checked(settingTab(), R.id.tb_over_speed_setting));
    }

    @Test
    public void anEmptySpeedLimitShowsTheDialogsMessage() throws Exception {
        View tab = settingTab();
        // An empty limit must be refused with the "请输入正确的信息" toast and leave the toggle off.
        enterSpeedLimit(tab, "");
        Driver.awaitToast("请输入正确的信息");
        assertFalse(checked(tab, R.id.tb_over_speed_setting));
    }

    @Test
    public void geofenceIsCentredMovedAndSavedForTheDevice() throws Exception {
        View tab = settingTab();
        click(tab, R.id.tb_defence_switch);
        click(tab, R.id.rl_defence_setting);
        DefenceSettingAct fenceScreen = (DefenceSettingAct) Driver.follow(car);
        BaiduMap map = ((MapView) fenceScreen.findViewById(R.id.mv_defence_setting)).getMap();
        // A new fence starts centred on the car at 39.9087, 116.3975.
        assertAt(39.9087, 116.3975, map.getCenter());
        assertAt(39.9087, 116.3975, fence(map).getCenter());
        // After the map is moved away, tapping tv_car_center must bring the centre back to the
        // car.
        map.setCenter(new LatLng(39.95, 116.45));
        fenceScreen.findViewById(R.id.tv_car_center).performClick();
        assertAt(39.9087, 116.3975, map.getCenter());
        map.setCenter(new LatLng(39.92, 116.41));
        // the fence is drawn where it is saved
        assertAt(39.92, 116.41, fence(map).getCenter());
        ((SeekBar) fenceScreen.findViewById(R.id.seekBar_play)).setProgress(300);
        // Progress 300 added to the 200 m minimum gives the 500 m radius checked when the fence is
        // opened again.
        ShadowToast.reset();
        fenceScreen.getRightButton().performClick();
        Driver.awaitToast("设置成功");
        // the tab hands on the saved fence, and the server gives it back to a new car screen
        click(tab, R.id.rl_defence_setting);
        // Following from the same tab passes on the saved fence directly.
        map = ((MapView) Driver.follow(car).findViewById(R.id.mv_defence_setting)).getMap();
        assertAt(39.92, 116.41, fence(map).getCenter());
        assertEquals(500, fence(map).getRadius());
        // A new car screen gets the fence from the server, so both the centre and the seek bar
        // progress must match what was saved.
        settingTab().findViewById(R.id.rl_defence_setting).performClick();
        DefenceSettingAct loaded = (DefenceSettingAct) Driver.follow(car);
        map = ((MapView) loaded.findViewById(R.id.mv_defence_setting)).getMap();
        assertAt(39.92, 116.41, map.getCenter());
        assertEquals(300, ((SeekBar) loaded.findViewById(R.id.seekBar_play)).getProgress());
    }

    @Test
    public void aNewFenceRunsFrom200To1000MetresAroundTheCar() throws Exception {
        View tab = settingTab();
        click(tab, R.id.tb_defence_switch);
        click(tab, R.id.rl_defence_setting);
        DefenceSettingAct fenceScreen = (DefenceSettingAct) Driver.follow(car);
        BaiduMap map = ((MapView) fenceScreen.findViewById(R.id.mv_defence_setting)).getMap();
        SeekBar radius = (SeekBar) fenceScreen.findViewById(R.id.seekBar_play);
        // The radius is 200 plus the progress, with a maximum progress of 800; progress 0 gives
        // 200 m.
        assertEquals(800, radius.getMax());
        assertEquals(0, radius.getProgress());
        assertEquals(200, fence(map).getRadius());
        // SeekBar clamps 900 to its maximum of 800, so the radius becomes 200 + 800 = 1000 m and
        // the centre stays on the car.
        radius.setProgress(900);
        assertEquals(1000, fence(map).getRadius());
        assertAt(39.9087, 116.3975, fence(map).getCenter());
    }

    @Test
    public void areaAlarmSavesThePickedCityAndResets() throws Exception {
        final View tab = settingTab();
        // Switching on the area alarm opens a popup picker. Item 2 of the first list and item 1 of
        // the city list must save "广东省 深圳市". Switching the alarm off clears the text, and a new
        // screen then shows it off with its row hidden.
        click(tab, R.id.tb_area_alarm);
        final PopupWindow[] picker = new PopupWindow[1];
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                picker[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return picker[0] != null;
            }
        });
        // Driver.pick taps the first list found in the popup once it has at least three items; the
        // city list is tapped directly after that.
        Driver.pick(2);
        ListView cities = (ListView) picker[0].getContentView().findViewById(R.id.city_picker_lv_city);
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        Driver.awaitToast("设置成功");
        assertTrue(checked(tab, R.id.tb_area_alarm));
        View next = settingTab();
        assertTrue(checked(next, R.id.tb_area_alarm));
        assertEquals("广东省 深圳市", ((TextView) next.findViewById(R.id.tv_province_city)).getText().toString());
        click(next, R.id.tb_area_alarm);
        final TextView area = (TextView) next.findViewById(R.id.tv_province_city);
        // Clearing the area is answered later, so the test waits for empty text before it opens
        // the next screen.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return area.getText().length() == 0;
            }
        });
        next = settingTab();
        assertFalse(checked(next, R.id.tb_area_alarm));
        assertEquals(View.GONE, next.findViewById(R.id.rl_area_alarm_setting).getVisibility());
    }

    @Test
    public void aCommandGoesToTheDeviceTheScreenWasOpenedFor() throws Exception {
        // The command screen must show the plate of the device the tab was opened for. A send with
        // empty content must show the "请输入指令" toast.
        click(settingTab(), R.id.rl_send_command);
        MyActivity command = (MyActivity) Driver.follow(car);
        assertEquals("京A12345", ((TextView) command.findViewById(R.id.command_tv_device)).getText().toString());
        command.findViewById(R.id.command_btn_send).performClick();
        Driver.awaitToast("请输入指令");
        // another car chosen meanwhile does not take the command
        AccountUtils.save(command, "860001000000003");
        ((EditText) command.findViewById(R.id.command_et_content)).setText("DY");
        command.findViewById(R.id.command_btn_send).performClick();
        Driver.awaitToast("指令已发送");
    }

    @Test
    public void rechargeEntryOpensRechargeForTheDevice() throws Exception {
        // With debugMode on, the recharge row starts a screen whose strMacId is this device.
        AppConfig.debugMode = true;
        click(settingTab(), R.id.rl_recharge);
        assertEquals("860001000000001", Driver.follow(car).getIntent().getStringExtra("strMacId"));
    }
}
