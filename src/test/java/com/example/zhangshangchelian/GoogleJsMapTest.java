package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.calrolix.ffb.basemapdesn.location.LocationHelper;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSDefenceSettingBaseAct;
import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;

import platform.PlatformServer;

/** The Google JS map type: a screen's result is its calls to assets/mapv3.html (no script runs here). */
@RunWith(RobolectricTestRunner.class)
public class GoogleJsMapTest {

    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        AppConfig.resetDefaults();
        AppHelper.setMapType(app, true);
        // the phone locator lives as long as the process: one for each test's application
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in; the start screen routes as on the next app start. */
    private Activity loginAndStart(String name, String psw, String type) throws Exception {
        Driver.login(name, psw, type);
        return Driver.follow(Driver.start(MyActivity.class, null));
    }

    /** The page has loaded. */
    private static WebView loaded(Activity screen, int id) {
        WebView page = (WebView) screen.findViewById(id);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        return page;
    }

    /** Waits for a last call to the function other than before. */
    private static String call(final WebView page, final String function, final String before) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(page).getLastLoadedUrl();
                return url.startsWith("javascript:" + function + "(") && !url.equals(before);
            }
        });
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The page calls the app's bridge "android". */
    private static void pageCalls(WebView page, String method, String... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            }
        }
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    /** The phone is found at 39.91, 116.40. */
    private void phoneFound() {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(39.91);
        phone.setLongitude(116.40);
        phone.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
    }

    /** The points in a list passed to the page ({'lat':..,'lng':..}, escaped). */
    private static int points(String call) {
        return call.split("\\\\u007b\\\\u0027lat\\\\u0027", -1).length - 1;
    }

    @Test
    public void markersMapShowsTheUsersCarsAndRefreshes() throws Exception {
        // the account's start opens the Google map (AppHelper.openMap)
        WebView page = loaded(loginAndStart("fleet", "fleet123", "ENTERPRISE"), R.id.wv_markers);
        String cars = call(page, "showMarkers", null);
        assertEquals(5, cars.split("\\{\"id\":\"8600010000000").length);
        assertTrue(cars.contains("01\",\"name\":\"京A12345\",\"lat\":39.9"));
        idle(10);
        call(page, "showMarkers", cars);
    }

    @Test
    public void trackTabDrawsTheLiveTrackWhileShown() throws Exception {
        CarLocAct car = (CarLocAct) loginAndStart("860001000000001", "123456", "USER");
        WebView page = loaded(car, R.id.wv_track);
        String track = call(page, "locationDrawlines", null);
        assertEquals(1, points(track));
        assertTrue(track.contains("\\u002739\\u002e90") && track.endsWith("\",\"\\u4eacA12345\",\"0\")"));
        pageCalls(page, "returnAddr", "北京市东城区");
        assertEquals("北京市东城区", ((TextView) car.findViewById(R.id.tv_addr)).getText().toString());
        tap(car, R.id.cb_satellite);
        String on = shadowOf(page).getLastLoadedUrl();
        tap(car, R.id.cb_satellite);
        assertEquals("javascript:satellite(\"0\") javascript:satellite()", on + " " + shadowOf(page).getLastLoadedUrl());
        tap(car, R.id.btn_location_car_people);
        phoneFound();
        assertTrue(call(page, "showpath", null).startsWith("javascript:showpath(\"39.91\",\"116.4\",\"39.90"));
        idle(10);
        assertEquals(2, points(call(page, "locationDrawlines", track)));
        // another tab shown: no more refreshes; back on the track, a new page is drawn and refreshed
        tap(car, R.id.rb_info);
        String last = shadowOf(page).getLastLoadedUrl();
        idle(30);
        assertEquals(last, shadowOf(page).getLastLoadedUrl());
        tap(car, R.id.rb_track);
        page = loaded(car, R.id.wv_track);
        assertEquals(1, points(call(page, "locationDrawlines", null)));
        idle(10);
        assertEquals(2, points(call(page, "locationDrawlines", shadowOf(page).getLastLoadedUrl())));
    }

    @Test
    public void playbackTabPlaysTheChosenRangeAtTheChosenSpeed() throws Exception {
        CarLocAct car = (CarLocAct) loginAndStart("860001000000001", "123456", "USER");
        tap(car, R.id.rb_playback);
        WebView page = loaded(car, R.id.wv_playback);
        call(page, "historydrawlines", null);
        // the title button stops and clears, then offers the ranges: yesterday, a point each 86.4 s
        car.getRightButton().performClick();
        idle(0);
        String cleared = shadowOf(page).getLastLoadedUrl();
        assertEquals("javascript:historydrawlines(\"null\")", cleared);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1001, points(call(page, "historydrawlines", cleared)));
        pageCalls(page, "returnInitLinesComplete");
        assertTrue(call(page, "movePointGoogleMap", null).endsWith(",'\\u4eacA12345\\u0020\\u884c\\u9a76\\u002040km\\u002fh')"));
        // a step each (10 - speed) * 50 ms: speed 5 at first, then 6
        SeekBar position = (SeekBar) car.findViewById(R.id.seekBar_play);
        tap(car, R.id.btn_play);
        idle(3);
        assertEquals(12, position.getProgress(), 1);
        tap(car, R.id.tv_add);
        idle(3);
        assertEquals(27, position.getProgress(), 1);
        phoneFound();
        assertEquals("javascript:setPhoneLocCenter(\"39.91\",\"116.4\")", call(page, "setPhoneLocCenter", null));
    }

    @Test
    public void playbackLoadedAgainWhilePlayingStepsAtTheChosenSpeed() throws Exception {
        CarLocAct car = (CarLocAct) loginAndStart("860001000000001", "123456", "USER");
        tap(car, R.id.rb_playback);
        WebView page = loaded(car, R.id.wv_playback);
        call(page, "historydrawlines", null);
        pageCalls(page, "returnInitLinesComplete");
        tap(car, R.id.btn_play);
        idle(1);
        // still playing when another range is chosen and drawn
        car.getRightButton().performClick();
        idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        call(page, "historydrawlines", shadowOf(page).getLastLoadedUrl());
        pageCalls(page, "returnInitLinesComplete");
        idle(3);
        assertEquals(12, ((SeekBar) car.findViewById(R.id.seekBar_play)).getProgress(), 1);
    }

    @Test
    public void playbackLeftNoLongerFollowsThePhone() throws Exception {
        CarLocAct car = (CarLocAct) loginAndStart("860001000000001", "123456", "USER");
        tap(car, R.id.rb_playback);
        WebView page = loaded(car, R.id.wv_playback);
        call(page, "historydrawlines", null);
        tap(car, R.id.rb_info);
        phoneFound();
        idle(0);
        assertFalse(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setPhoneLocCenter"));
        // opened again, the new page follows the phone
        tap(car, R.id.rb_playback);
        page = loaded(car, R.id.wv_playback);
        call(page, "historydrawlines", null);
        idle(1);
        phoneFound();
        assertEquals("javascript:setPhoneLocCenter(\"39.91\",\"116.4\")", call(page, "setPhoneLocCenter", null));
    }

    @Test
    public void alarmRowShowsTheAlarmsPlace() throws Exception {
        CarLocAct car = (CarLocAct) loginAndStart("860001000000001", "123456", "USER");
        tap(car, R.id.rb_info);
        car.getRightButton().performClick();
        Activity alarms = Driver.follow(car);
        final ListView list = (ListView) alarms.findViewById(R.id.ptplv_alarm_list);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 2;
            }
        });
        AlarmBySortId alarm = (AlarmBySortId) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Activity place = Driver.follow(alarms);
        assertEquals("javascript:movePointGoogleMap(\"" + alarm.getLat() + "\",\"" + alarm.getLon() + "\",\"京A12345 超速报警 95km\\/h\")",
                shadowOf(loaded(place, R.id.wv_alarm_loc)).getLastLoadedUrl());
    }

    /** A car tapped on the markers map opens its car screen. */
    private Activity openCar(String simId) throws Exception {
        Activity map = loginAndStart("fleet", "fleet123", "ENTERPRISE");
        pageCalls(loaded(map, R.id.wv_markers), "openCar", simId);
        final CarLocAct car = (CarLocAct) Driver.follow(map);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return car.getCarInfo() != null;
            }
        });
        return car;
    }

    @Test
    public void fenceIsSetOnThePageAndSavedForTheCar() throws Exception {
        Activity car = openCar("860001000000001");
        tap(car, R.id.rb_setting);
        final Fragment tab = car.getFragmentManager().findFragmentById(R.id.fl_root);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(tab, "gpsUserDefence") != null;
            }
        });
        tap(car, R.id.tb_defence_switch);
        tap(car, R.id.rl_defence_setting);
        GoogleJSDefenceSettingBaseAct fence = (GoogleJSDefenceSettingBaseAct) Driver.follow(car);
        WebView page = loaded(fence, R.id.wv_defence);
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:drawCircle\\(\"39\\.90\\d*\",\"116\\.39\\d*\",\"200\"\\)"));
        ((SeekBar) fence.findViewById(R.id.sb_defence_radius)).setProgress(300);
        pageCalls(page, "returnCenter", "39.92", "116.41");
        assertEquals("javascript:drawCircle(\"39.92\",\"116.41\",\"500\")", shadowOf(page).getLastLoadedUrl());
        fence.getRightButton().performClick();
        Driver.awaitToast("设置成功");
    }

    @Test
    public void aNewFenceIsSavedForTheChosenCar() throws Exception {
        tap(openCar("860001000000002"), R.id.rb_setting);
        // opened before the tab has loaded the car's fence
        GoogleJSDefenceSettingBaseAct fence = Driver.start(GoogleJSDefenceSettingBaseAct.class, null);
        fence.getRightButton().performClick();
        Driver.awaitToast("设置成功");
    }
}
