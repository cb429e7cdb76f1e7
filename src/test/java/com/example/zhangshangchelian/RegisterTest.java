/*
 * Walks the registration screen through its checks in order: phone, device number, car number,
 * password, then a matching confirmation. Each missing or wrong field gives its own toast. The
 * completed form finishes the screen. A second registration of the same device number with another
 * phone neither finishes nor gives that last toast. The new device account then logs in by device
 * number with the chosen password and opens the car screen.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.CarLocAct;
import com.example.zhangshangchelian.view.act.LoginAct;
import com.example.zhangshangchelian.view.act.RegisterAct;
import com.example.zhangshangchelian.view.widget.MyIVEd;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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

    /**
     * The registration fields are plain EditTexts, unlike the wrapped fields on the login screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps register and returns the toast it shows. */
    private String register(final RegisterAct screen) throws Exception {
        // Clearing old toasts makes the wait end only on the toast from this tap; otherwise the
        // previous one would end it at once.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_register).performClick();
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksEachFieldThenCreatesAnAccountThatLogsIn() throws Exception {
        RegisterAct screen = Driver.start(RegisterAct.class, null);
        screen.findViewById(R.id.tv_select_service_register).performClick();
        // The service is picked first; with the phone still empty, the first check to fail is the
        // phone one.
        Driver.pick(0);
        assertEquals(app.getString(R.string.reg_tel), register(screen));
        type(screen, R.id.et_phone, "13800000002");
        assertEquals(app.getString(R.string.reg_micid), register(screen));
        type(screen, R.id.et_device_id, "860001000000002");
        assertEquals(app.getString(R.string.reg_carid), register(screen));
        type(screen, R.id.et_car_num, "京B67890");
        assertEquals(app.getString(R.string.log_pwd), register(screen));
        type(screen, R.id.et_psw, "654321");
        type(screen, R.id.et_que_ren_psw, "654322");
        // The passwords 654321 and 654322 differ, so the mismatch toast comes before the one the
        // completed form gives.
        assertEquals(app.getString(R.string.reg_pwdisno1), register(screen));
        type(screen, R.id.et_que_ren_psw, "654321");
        assertEquals(app.getString(R.string.reg_pwdisno), register(screen));
        // The completed registration closes the screen.
        assertTrue(screen.isFinishing());

        RegisterAct again = Driver.start(RegisterAct.class, null);
        type(again, R.id.et_phone, "13800000003");
        type(again, R.id.et_device_id, "860001000000002");
        type(again, R.id.et_car_num, "京B67890");
        type(again, R.id.et_psw, "654321");
        type(again, R.id.et_que_ren_psw, "654321");
        // The device number 860001000000002 is already registered, so this attempt does not get
        // the completing toast and the screen stays open.
        assertFalse(app.getString(R.string.reg_pwdisno).equals(register(again)));
        assertFalse(again.isFinishing());

        LoginAct login = Driver.start(LoginAct.class, null);
        ((MyIVEd) login.findViewById(R.id.tv_logintype)).getEditText().performClick();
        // The second login type is the device-number login, so the name field takes the newly
        // registered number.
        Driver.pick(1);
        ((MyIVEd) login.findViewById(R.id.et_user_name)).getEditText().setText("860001000000002");
        ((MyIVEd) login.findViewById(R.id.et_psw)).getEditText().setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Driver.follow(login) instanceof CarLocAct);
        assertEquals("860001000000002", UserUtils.getUser(app).getUserId());
    }
}
