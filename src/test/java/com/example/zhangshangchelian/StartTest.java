/*
 * Checks where MyActivity sends the user on start. The target depends on the saved user's login
 * type and auto-login flag, the chosen map type and the logged-out flag, and the server URL
 * follows the saved user. A second test denies the permissions and checks that MyActivity waits
 * for the answer and still routes. A fresh platform server is started for each test, and both
 * permissions are granted in setUp.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleMapJSMarkersAct;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.act.MainActivity;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS};
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts MyActivity, requires it to finish itself, and returns the class of the activity it
     * started.
     */
    private Class<?> route() throws Exception {
        MyActivity start = Driver.start(MyActivity.class, null);
        assertTrue(start.isFinishing());
        return Class.forName(shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The constructed User is discarded. The tests rely on its creation leaving the user saved,
     * which route() then reflects. Only loginType and auto vary between calls.
     */
    private void saveUser(String loginType, boolean auto) {
        new User(app, "100", "fleet", "fleet123", "https://vipapi.demotrack.example/", "DemoTrack",
                "init", "demotrack", loginType, auto, true);
    }

    @Test
    public void startRoutesBySavedLoginState() throws Exception {
        // A leftover URL must be replaced by the default when no user is saved.
        AppConfig.serverUrl = "http://left.over.example/";
        assertEquals(LoginAct.class, route());
        assertEquals("https://app.fleetco.example/", AppConfig.serverUrl);

        saveUser("ENTERPRISE", true);
        assertEquals(MainActivity.class, route());
        assertEquals("https://vipapi.demotrack.example/", AppConfig.serverUrl);
        // With the map type set to true, the enterprise user goes to GoogleMapJSMarkersAct.
        // Resetting it afterwards keeps the later routes on the other map.
        MapTypeUtils.getInstance().setMapType(app, true);
        assertEquals(GoogleMapJSMarkersAct.class, route());
        MapTypeUtils.getInstance().setMapType(app, false);

        saveUser("USER", true);
        assertEquals(CarLocAct.class, route());
        // The logged-out flag overrides auto-login.
        UserUtils.setLoggedOut(app, true);
        assertEquals(LoginAct.class, route());
        UserUtils.setLoggedOut(app, false);
        // Without auto-login a saved USER still lands on the login screen.
        saveUser("USER", false);
        assertEquals(LoginAct.class, route());
    }

    @Test
    public void startWaitsForThePermissionAnswerThenRoutesEvenIfDenied() throws Exception {
        // Denied permissions make MyActivity request them before routing anywhere.
        shadowOf(app).denyPermissions(PERMISSIONS);
        MyActivity start = Driver.start(MyActivity.class, null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(start).getNextStartedActivity().getAction());
        // Nothing else is started while the permission request is unanswered.
        assertNull(shadowOf(start).getNextStartedActivity());
        // Both permissions are denied in the answer, and routing still goes to LoginAct.
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode,
                PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(LoginAct.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
