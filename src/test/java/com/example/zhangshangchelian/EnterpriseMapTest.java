/*
 * Checks the enterprise main screen's map after a fleet login, against a platform server started
 * for each test and with the car tree state reset. The test waits for one marker per car, then
 * pauses the screen for 30 simulated seconds to show that refreshing stops. After resuming, it
 * steps the clock one second at a time until the first car's marker moves. Last, the alarm and
 * statistics entries must start their own screens.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.AlarmBySortIdAct;
import com.example.zhangshangchelian.view.act.CarTreeListAct;
import com.example.zhangshangchelian.view.act.DataAnalysisAct;
import com.example.zhangshangchelian.view.act.MainActivity;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseMapTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        AppConfig.resetDefaults();
        // Reset before the login so state left by an earlier test in the same JVM cannot shape
        // this one.
        CarTreeListAct.resetState();
        Driver.login("fleet", "fleet123", "ENTERPRISE");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches a car by the start of its marker title and returns NaN if none matches; every
     * overlay is cast to Marker.
     */
    private static double longitude(BaiduMap map, String car) {
        for (Overlay overlay : map.getOverlays()) {
            if (((Marker) overlay).getTitle().startsWith(car)) return ((Marker) overlay).getPosition().longitude;
        }
        return Double.NaN;
    }

    @Test
    public void everyCarIsAMarkerRefreshedWhileTheMapShows() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final BaiduMap map = ((MapView) main.findViewById(R.id.mv_main)).getMap();
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four overlays means one marker for each of the four plates checked below.
                return map.getOverlays().size() == 4;
            }
        });
        for (String car : new String[]{"京A12345", "京B67890", "沪C24680", "粤D13579"}) {
            assertTrue(car, !Double.isNaN(longitude(map, car)));
        }
        final double before = longitude(map, "京A12345");
        controller.pause();
        // The clock moves 30 seconds while the screen is paused; the real sleep and the idle after
        // it let any running request finish, and the marker must stay put.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, longitude(map, "京A12345"), 0);
        controller.resume();
        // the screen's clock runs a second at a time until the next load shows the moving car elsewhere
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check moves the clock one second, so the refresh timer can fire within
                // await's real-time limit.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return longitude(map, "京A12345") != before;
            }
        });

        main.findViewById(R.id.tv_main_alarm).performClick();
        // Each entry is checked only by the intent its click started; the screens themselves are
        // not built.
        assertEquals(AlarmBySortIdAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_main_statistics).performClick();
        assertEquals(DataAnalysisAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
