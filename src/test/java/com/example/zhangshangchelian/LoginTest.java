/*
 * Drives the login screen against a local PlatformServer that is started before each test and
 * stopped after it. Each test opens LoginAct through Driver, fills the fields, taps login, and
 * then checks the screen Driver.follow reports as started next, along with the user UserUtils has
 * stored. Config is reset in setUp because picking a login type writes the static
 * AppConfig.userType, which would otherwise carry over from one test into the next. The
 * wrong-password test shows that a failed login stores a user whose id is "-1" and starts no
 * screen.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.act.MainActivity;
import com.example.zhangshangchelian.view.widget.MyIVEd;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        // Reset after the server starts and before any screen opens, so every test begins with the
        // default login type and service.
        AppConfig.resetDefaults();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The login fields are MyIVEd widgets, so the text goes into the EditText each one wraps
     * rather than into the view found by id.
     */
    private static void type(Activity screen, int id, String text) {
        ((MyIVEd) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void accountLoginAtTheChosenServiceOpensTheMap() throws Exception {
        LoginAct login = Driver.start(LoginAct.class, null);
        login.findViewById(R.id.et_service_lists).performClick();
        // Picks the first entry of the service list that the tap opened; the next line checks that
        // the field now shows it.
        Driver.pick(0);
        assertEquals("AcmeCar", ((TextView) login.findViewById(R.id.et_service_lists)).getText().toString());
        type(login, R.id.et_user_name, "fleet");
        type(login, R.id.et_psw, "fleet123");
        login.findViewById(R.id.btn_login).performClick();

        assertTrue(Driver.follow(login) instanceof MainActivity);
        // A successful account login stores the user with the chosen service's URL, and the token
        // equals the user id, "100" here.
        User user = UserUtils.getUser(app);
        assertEquals("100", user.getUserId());
        assertEquals("https://app.fleetco.example/", user.getServiceUrl());
        assertEquals("100", AppHelper.getToken(app));
        // Waits up to 5000 ms for the app's push connection to register at the server under that
        // same user id.
        assertTrue(server.waitForPushClient("100", 5000));
    }

    @Test
    public void imeiLoginOpensTheCarScreenOnTheTrack() throws Exception {
        // the default server address is reached over TLS alone
        System.clearProperty("http.proxyHost");
        LoginAct login = Driver.start(LoginAct.class, null);
        ((MyIVEd) login.findViewById(R.id.tv_logintype)).getEditText().performClick();
        // Choosing the second login type sets AppConfig.userType to "USER", which makes the user
        // name field take a device number.
        Driver.pick(1);
        assertEquals("USER", AppConfig.userType);
        type(login, R.id.et_user_name, "860001000000001");
        type(login, R.id.et_psw, "123456");
        login.findViewById(R.id.btn_login).performClick();

        Activity car = Driver.follow(login);
        assertTrue(car instanceof CarLocAct);
        // The default 0 is returned if the extra is missing, so this passes only if the car screen
        // was opened with chooseFlag 1.
        assertEquals(1, car.getIntent().getIntExtra("chooseFlag", 0));
        assertEquals("860001000000001", UserUtils.getUser(app).getUserId());
    }

    @Test
    public void trialLinkLogsInAsTheTrialAccount() throws Exception {
        LoginAct login = Driver.start(LoginAct.class, null);
        login.findViewById(R.id.tv_tourist).performClick();
        assertTrue(Driver.follow(login) instanceof MainActivity);
        User user = UserUtils.getUser(app);
        assertEquals(app.getString(R.string.tiyanzhanghu), user.getUserName());
        // The trial account is stored under the trial name from resources and with auto login off.
        assertFalse(user.isAuto());
    }

    @Test
    public void savedCredentialsArePrefilled() {
        // The test relies on this constructor leaving credentials behind for LoginAct to read on
        // start; with type "USER", the name field's hint becomes the IMEI prompt.
        new User(app, "860001000000001", "860001000000001", "123456", "https://app.fleetco.example/",
                "AcmeCar", "init", "acmecar", "USER", false, true);
        LoginAct login = Driver.start(LoginAct.class, null);
        EditText name = ((MyIVEd) login.findViewById(R.id.et_user_name)).getEditText();
        assertEquals("860001000000001", name.getText().toString());
        assertEquals("123456", ((MyIVEd) login.findViewById(R.id.et_psw)).getEditText().getText().toString());
        assertEquals("AcmeCar", ((TextView) login.findViewById(R.id.et_service_lists)).getText().toString());
        assertEquals(app.getString(R.string.str_input_imei), name.getHint().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordOpenNothing() throws Exception {
        LoginAct login = Driver.start(LoginAct.class, null);
        type(login, R.id.et_psw, "fleet123");
        login.findViewById(R.id.btn_login).performClick();
        // The user name is checked before the password, so only the name toast appears while the
        // name is empty.
        assertEquals(app.getString(R.string.log_usernil), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_user_name, "fleet");
        // A password that is only a space still gets the empty-password toast.
        type(login, R.id.et_psw, " ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.log_pwdnil), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_psw, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password toast comes back from the server, so it is awaited rather than read
        // at once.
        Driver.awaitToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("-1", UserUtils.getUser(app).getUserId());
    }
}
