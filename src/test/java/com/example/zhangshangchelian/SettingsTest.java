/*
 * Exercises the settings screens against a platform server replacement that is started before each
 * test and stopped after it. The tests cover the menu and the screens its entries open, password
 * changes with their field checks, refresh intervals, the service provider page, the update
 * prompt, sharing, the web page's back handling and deleting a saved user. Most tests log in
 * through Driver with an account whose login type decides the route, then drive views directly.
 * Where a result depends on a server reply, they wait with Driver.await. AppConfig.resetDefaults()
 * runs in setUp so configuration changed by one test is not carried into the next.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleMapJSMarkersAct;
import com.calrolix.ffb.desnnetlib.db.DatabaseHelper;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.SettingUtils;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.*;
import com.example.zhangshangchelian.view.adapter.UserManageAdapter;
import com.sqlite.core.dao.Dao;
import com.sqlite.core.dao.DaoManager;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test runs against a server started for it.
     */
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
        // Runs even when the test fails, so the server is stopped before the next setUp starts
        // another.
        server.stop();
    }

    /**
     * Reads a TextView's text by id. The cast throws if the id names another kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls through Driver.await until the view shows exactly the given text, for results that
     * appear only after a server reply.
     */
    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    @Test
    public void menuListsTheEntriesAndEachOpensItsScreen() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        SystemSettingAct settings = Driver.start(SystemSettingAct.class, null);
        ListView menu = (ListView) settings.findViewById(R.id.listView_setting);
        String titles = "";
        // Each row is built with the adapter's own getView, so titles can be read without the
        // ListView being laid out. Every title is followed by a space, which is why the expected
        // string ends with one.
        for (int i = 0; i < menu.getCount(); i++) {
            titles += ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_content_setting)).getText() + " ";
        }
        assertEquals("修改密码 刷新时间设置 刷新用户信息 报警通知设置 银行卡 服务商信息 一键分享 关于 退出登录 ", titles);
        // "refresh user info" (2) asks the platform first: refreshUserInfoOpensTheMapThePlatformGives
        Class<?>[] opened = {ModifyPswAct.class, RefreshTimeSettingAct.class, null, AlarmSettingAct.class,
                BannerDetailAct.class, ServiceProviderInfoAct.class, OneKeyShareAct.class, AboutAct.class};
        // Position i in opened matches menu position i. The null at 2 is skipped, and the last
        // entry, position 8, is never tapped.
        for (int i = 0; i < opened.length; i++) {
            if (opened[i] == null) continue;
            // getNextStartedActivity removes the intent it returns, so each assertion sees only
            // the activity started by this click.
            menu.performItemClick(null, i, i);
            assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps "refresh user info" and returns the screen it opens, once the screens before it are closed. */
    private static Activity refreshUserInfo() throws Exception {
        SystemSettingAct settings = Driver.start(SystemSettingAct.class, null);
        ((ListView) settings.findViewById(R.id.listView_setting)).performItemClick(null, 2, 2);
        // By the time the opened screen is reached, the settings screen must already be finishing.
        Activity opened = Driver.follow(settings);
        assertTrue(settings.isFinishing());
        return opened;
    }

    @Test
    public void refreshUserInfoOpensTheMapThePlatformGives() throws Exception {
        Driver.login("overseas", "overseas123", "ENTERPRISE");
        // For this enterprise account, refreshing the user info ends on GoogleMapJSMarkersAct.
        assertTrue(refreshUserInfo() instanceof GoogleMapJSMarkersAct);
        // a later start keeps it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        // The map choice lasts: a fresh start from MyActivity lands on the same map screen.
        assertTrue(Driver.follow(Driver.start(MyActivity.class, null)) instanceof GoogleMapJSMarkersAct);
        Driver.login("860001000000001", "123456", "USER");
        // Logging in as a USER-type account instead must send the same menu entry to CarLocAct.
        assertTrue(refreshUserInfo() instanceof CarLocAct);
    }

    @Test
    public void passwordChecksTheServersAnswerAndTheNewPasswordLogsIn() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        ModifyPswAct screen = Driver.start(ModifyPswAct.class, null);
        EditText oldPsw = (EditText) screen.findViewById(R.id.et_old_psw), newPsw = (EditText) screen.findViewById(R.id.et_new_psw);
        View ok = screen.findViewById(R.id.btn_ok);
        // Checks run in order. An empty old password is reported before the new password is looked
        // at.
        ok.performClick();
        assertEquals(app.getString(R.string.str_empty_old_psw), text(screen, R.id.tv_old_psw_tip));
        oldPsw.setText("fleet123");
        ok.performClick();
        assertEquals(app.getString(R.string.str_empty_psw), text(screen, R.id.tv_new_psw_tip));
        newPsw.setText("fleet123");
        ok.performClick();
        // An old and new password that are equal are rejected on the client, with no request sent.
        assertEquals(app.getString(R.string.str_do_not_same_psw), text(screen, R.id.tv_new_psw_tip));
        // A wrong old password passes the client checks, so the tip comes from the server's answer
        // and has to be awaited.
        oldPsw.setText("wrong1");
        newPsw.setText("fleet456");
        ok.performClick();
        awaitText(screen, R.id.tv_old_psw_tip, app.getString(R.string.repeatPassword));

        // The first click leaves the new password masked and the second shows it as plain text, so
        // the button toggles between the two.
        screen.findViewById(R.id.rb_show_psw).performClick();
        assertTrue(newPsw.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.rb_show_psw).performClick();
        assertFalse(newPsw.getTransformationMethod() instanceof PasswordTransformationMethod);

        // With the correct old password and the new one still in place, the change succeeds. The
        // login with the new password shows the server stored it.
        oldPsw.setText("fleet123");
        ok.performClick();
        Driver.awaitToast(app.getString(R.string.up_success));
        Driver.login("fleet", "fleet456", "ENTERPRISE");
    }

    @Test
    public void deviceLoginResetsItsPassword() throws Exception {
        Driver.login("860001000000001", "123456", "USER");
        // The same change works for a USER-type login.
        Activity screen = Driver.start(ModifyPswAct.class, null);
        ((EditText) screen.findViewById(R.id.et_old_psw)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_new_psw)).setText("654321");
        screen.findViewById(R.id.btn_ok).performClick();
        Driver.awaitToast(app.getString(R.string.up_success));
        Driver.login("860001000000001", "654321", "USER");
    }

    @Test
    public void refreshTimesAreStoredAndTheIndexRowIsHiddenForADevice() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        RefreshTimeSettingAct screen = Driver.start(RefreshTimeSettingAct.class, null);
        // Picking position 2 in the index dialog makes the row show 30秒, and the stored refresh
        // interval then reads 30.
        screen.findViewById(R.id.rl_index_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        screen.findViewById(R.id.rl_loc_time).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("30秒", text(screen, R.id.tv_index_time));
        assertEquals(30, SettingUtils.getRefreshInterval(app));

        Driver.login("860001000000001", "123456", "USER");
        screen = Driver.start(RefreshTimeSettingAct.class, null);
        // For a USER login the index-time row is hidden and the location interval reads 60秒.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_index_time).getVisibility());
        assertEquals("60秒", text(screen, R.id.tv_loc_time));
    }

    @Test
    public void serviceProviderShowsItsContactAndDialsThePhone() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        ServiceProviderInfoAct screen = Driver.start(ServiceProviderInfoAct.class, null);
        // The contact details come from the server, so the phone text is awaited before the whole
        // screen is checked.
        awaitText(screen, R.id.tv_tel, "400-800-1234");
        assertTrue(Driver.describe(screen).endsWith("[服务商] [掌上车联运营中心] [联系人] [王经理] [联系电话] [400-800-1234] [地址] [北京市海淀区中关村大街1号]"));
        screen.findViewById(R.id.rl_tel).performClick();
        // Tapping the phone row starts an activity whose data is a tel: URI holding the shown
        // number.
        assertEquals("tel:400-800-1234", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptUntilDontRemind() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        Driver.start(MainActivity.class, null);
        // Starting MainActivity with a newer version on the server shows the update dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // reset() clears the recorded latest dialog, so later getLatestAlertDialog calls see only
        // dialogs shown after this point.
        ShadowAlertDialog.reset();
        AboutAct about = Driver.start(AboutAct.class, null);
        assertEquals("V1.0", text(about, R.id.tv_vision));
        assertEquals(View.VISIBLE, about.findViewById(R.id.img_vision_new).getVisibility());
        about.findViewById(R.id.View_online_update).performClick();
        // The update dialog opened from the About screen hides its neutral button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        ShadowAlertDialog.reset();
        Driver.start(LoginAct.class, null);
        // On LoginAct the neutral button is visible, and clicking it turns the prompt off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs any work the click posted before the next screen starts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        Driver.start(LoginAct.class, null);
        // After the neutral click, starting LoginAct again shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A manual check from About still runs, and it ends with the soft_update_no toast.
        Driver.start(AboutAct.class, null).findViewById(R.id.View_online_update).performClick();
        Driver.awaitToast(app.getString(R.string.soft_update_no));
    }

    @Test
    public void shareShowsTheQrCodeAndSharesTheLink() throws Exception {
        Driver.login("fleet", "fleet123", "ENTERPRISE");
        OneKeyShareAct share = Driver.start(OneKeyShareAct.class, null);
        ImageView qr = (ImageView) share.findViewById(R.id.img_er_wei_ma);
        // Picasso hands its results on in batches a moment apart
        for (int i = 0; i < 50 && qr.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The QR code must be exactly 200 pixels wide.
        assertEquals(200, qr.getDrawable().getIntrinsicWidth());
        share.findViewById(R.id.btn_one_key).performClick();
        // The share button starts a chooser. The actual send intent is inside it under
        // EXTRA_INTENT, as Intent.createChooser places it.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.fleetco.example/share"));
    }

    @Test
    public void webPageShowsItsTitleAndGoesBackThroughItsHistory() {
        String url = "http://api.cardservice.example/bankCard/card.html";
        BannerDetailAct page = Driver.start(BannerDetailAct.class, new Intent().putExtra("url", url));
        WebView web = (WebView) page.findViewById(R.id.wv_banner_detail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the engine's part: the page's title and the pages the user went through
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "绑定银行卡");
        assertTrue(Driver.describe(page).contains("[绑定银行卡]"));
        // With two history entries, the first back goes back within the page. With only one left,
        // the second back finishes the activity.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "#bind");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(url, web.getUrl());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void areaAlarmAndTestScreensShowTheirLayouts() {
        assertEquals("AreaAlarmAct: [返回] [区域报警] [车辆驶出所设省市区域时报警]", Driver.describe(Driver.start(AreaAlarmAct.class, null)));
        assertEquals("TestAct: [掌上车联]", Driver.describe(Driver.start(TestAct.class, null)));
    }

    @Test
    public void deletingASavedUserRemovesItFromTheStoreAndReportsTheCountLeft() {
        // Uses the real store through the DAO, so the deletion can be checked with queryForAll.
        Dao<User> dao = DaoManager.getInstance(app).getDao(DatabaseHelper.class, User.class);
        dao.create(new User(app, "100", "fleet", "", "", "", "", "", "ENTERPRISE", true, true));
        dao.create(new User(app, "101", "trial", "", "", "", "", "", "ENTERPRISE", true, true));
        UserManageAdapter adapter = new UserManageAdapter(dao.queryForAll(), app);
        // A one-element array lets the anonymous listener write the count. The value -1 means the
        // listener was never called.
        final int[] left = {-1};
        adapter.setDeleteListener(new UserManageAdapter.UserDeleteListener() {
            @Override
            public void onUserDeleted(User user, int userCount) {
                left[0] = userCount;
            }
        });
        // Row 0 must be the first user saved, fleet.
        View row = adapter.getView(0, null, null);
        assertEquals("fleet", ((TextView) row.findViewById(R.id.tv_user_name_pop_manager_user)).getText().toString());
        row.findViewById(R.id.btn_delete_pop_manager_user).performClick();
        // The listener reports the 1 user left, and the adapter also drops the row, leaving trial
        // in the store.
        assertEquals(1, left[0]);
        assertEquals(1, adapter.getCount());
        assertEquals("trial", dao.queryForAll().get(0).getUserName());
    }
}
