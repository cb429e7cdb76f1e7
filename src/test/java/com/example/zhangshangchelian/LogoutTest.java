/*
 * Logs out from the settings menu and from the dialog the car screen shows for an expired car,
 * then checks one shared end state in assertLoggedOut. That state is: the login screen comes next,
 * the stored user counts as logged out, the other open screen is finishing, no car stays selected,
 * and the push socket host is gone from preferences. A balance query made afterwards must fail
 * with LOGIN_EXPIRED, showing that the server ended the session. Finally, starting MyActivity
 * again must lead to LoginAct. The tearDown method turns the static debugMode off again because
 * one test turns it on.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.net.api.BalanceApi;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.CarTreeListAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.act.MainActivity;
import com.example.zhangshangchelian.view.act.SystemSettingAct;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private PlatformServer server;
    private Application app;
    /**
     * One-element array so that the anonymous callback can store its failure reason; it stays null
     * until the callback runs, and await polls for that.
     */
    private final NetworkReasonEnums[] failure = new NetworkReasonEnums[1];

    @Before
    public void setUp() {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        AppConfig.resetDefaults();
    }

    @After
    public void tearDown() {
        // Static flag turned on by the expired-car test; it is cleared here so later tests run
        // without it.
        AppConfig.debugMode = false;
        server.stop();
    }

    /** The logout left the app at the login screen, signed off at the server and at the push socket. */
    private void assertLoggedOut(Activity from, Activity other) throws Exception {
        assertTrue(Driver.follow(from) instanceof LoginAct);
        assertTrue(UserUtils.isLoggedOut(app));
        assertTrue(other.isFinishing());
        assertNull(CarTreeListAct.selectedCar);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("socketHost"));
        // Query sent with whatever session the app still holds after logout; its callback runs
        // asynchronously, hence the wait below.
        BalanceApi.query(app, "xyZhangshangchelian", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                failure[0] = reason;
            }

            @Override
            public void onSuccess(List list) {
            }
        });
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertEquals(NetworkReasonEnums.LOGIN_EXPIRED, failure[0]);
        // A fresh start screen must route to login, so nothing left behind may still count as a
        // login.
        MyActivity start = Driver.start(MyActivity.class, null);
        assertEquals(LoginAct.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheSettingsMenu() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        // Waits until user "100" holds a push connection, so the logout has one to close.
        assertTrue(server.waitForPushClient("100", 5000));
        MainActivity map = Driver.start(MainActivity.class, null);
        SystemSettingAct settings = Driver.start(SystemSettingAct.class, null);
        ListView menu = (ListView) settings.findViewById(R.id.listView_setting);
        int last = menu.getAdapter().getCount() - 1;
        // The last menu item logs out; its position is passed as both the position and the item
        // id.
        menu.performItemClick(menu.getAdapter().getView(last, null, menu), last, last);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut(settings, map);
    }

    @Test
    public void logoutFromTheExpiredCarDialog() throws Exception {
        AppConfig.debugMode = true;
        Driver.login("860001000000003", "123456", "USER");
        CarLocAct car = Driver.start(CarLocAct.class, null);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_negative).performClick();
        // The car screen is both the screen that logs out and the screen that must be finishing.
        assertLoggedOut(car, car);
    }
}
