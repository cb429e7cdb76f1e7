/*
 * Drives the alarm notification settings screens under Robolectric against a local PlatformServer
 * and checks both what they show and what they store for user "100". setUp logs in as an
 * enterprise account before every test. Each test opens a screen through Driver, acts on its
 * views, then polls the server's stored user state for a JSON fragment. A child screen's result is
 * handed back by calling onActivityResult by hand with the child's result code. The h360dp tests
 * shrink the screen so that some list rows are never bound, and check that values for those
 * unbound rows still reach the server.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.calrolix.ffb.baseacitylib.BaseActivity;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.view.act.AlarmSettingAct;
import com.example.zhangshangchelian.view.act.AppUserNotifyAlarmInfoAct;
import com.example.zhangshangchelian.view.act.ChooseAlarmAct;
import com.example.zhangshangchelian.view.act.PushTipSettingsAct;
import com.example.zhangshangchelian.view.act.RechargeBySMSAct;
import com.example.zhangshangchelian.view.act.UserNotifyAlarmInfoAct;
import com.example.zhangshangchelian.view.adapter.PushTipAdapter;
import com.example.zhangshangchelian.view.adapter.PushTipSwitchAdapter;
import com.example.zhangshangchelian.view.adapter.AlarmTypeAdapter;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotifySettingsTest {

    /**
     * Started in setUp and stopped in tearDown; every stored-state check in this class reads from
     * it.
     */
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        // AppConfig holds static settings that outlive a single test, so they are reset before
        // logging in.
        AppConfig.resetDefaults();
        Driver.login("fleet", "fleet123", "ENTERPRISE");
    }

    @After
    public void tearDown() {
        // offlineMode is a static flag that the hub test sets; clearing it keeps later tests
        // online.
        AppConfig.offlineMode = false;
        server.stop();
    }

    /** Waits until the user's state at the server holds the text. */
    private void awaitStored(final String text) throws Exception {
        // Matches a raw substring of the stored JSON, so a fragment with two keys must match the
        // server's key order, quoting and spacing exactly.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.userState("100").contains(text);
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, id).equals(text);
            }
        });
    }

    /**
     * Package access lets AlarmsTest reuse it. It waits for the exact count of children, so
     * reading children 0 to count-1 afterwards cannot go out of range, and the texts come back in
     * layout order.
     */
    static List<String> awaitTags(final Activity screen, final int count) throws Exception {
        final ViewGroup layout = (ViewGroup) screen.findViewById(R.id.tag_layout);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getChildCount() == count;
            }
        });
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            tags.add(((TextView) layout.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return tags;
    }

    /** Taps a tag, then the delete mark it shows. */
    static void removeTag(Activity screen, int index) {
        // The isShown assertion fails the test if the first tap did not reveal the delete mark,
        // before the second tap is tried.
        ViewGroup tag = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tag_layout)).getChildAt(index);
        tag.findViewById(R.id.text).performClick();
        assertTrue(tag.findViewById(R.id.delete_icon).isShown());
        tag.findViewById(R.id.delete_icon).performClick();
    }

    /**
     * Waits until the list has bound a view for every adapter item. An empty adapter never passes
     * because at least one child is required. Callers rely on this to index children by adapter
     * position.
     */
    private static ListView awaitRows(Activity screen, int id) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getCount();
            }
        });
        return list;
    }

    /** On a screen too short for the list: waits for the rows shown, fewer than the items. */
    private static ListView awaitFirstRows(Activity screen, int id) throws Exception {
        // The assertion guards the premise of the h360dp tests: if every item fit on screen, those
        // tests would no longer cover rows without views.
        final ListView list = (ListView) screen.findViewById(id);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertTrue(list.getChildCount() < list.getAdapter().getCount());
        return list;
    }

    /** A saved state for one key. */
    private static HashMap<String, String> state(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    /**
     * Opens the chooser from the page's rl_choose_alarm row and taps the given rows in order.
     * Because awaitRows has bound every item from the top, a child index equals its adapter
     * position, so the same number is passed as view index, position and id.
     */
    private static BaseActivity choose(Activity page, int... rows) throws Exception {
        page.findViewById(R.id.rl_choose_alarm).performClick();
        BaseActivity chooser = (BaseActivity) Driver.follow(page);
        ListView list = awaitRows(chooser, R.id.lv_data);
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        return chooser;
    }

    @Test
    public void hubShowsBalanceAndPricesAndOpensEachEntry() throws Exception {
        // awaitText waits for the balance to load from the server; the price labels are read only
        // after it.
        AlarmSettingAct hub = Driver.start(AlarmSettingAct.class, null);
        awaitText(hub, R.id.tv_balance, "余额：50.00元");
        assertEquals("短信通知（0.10元/条）", text(hub, R.id.tv_sms_tip));
        assertEquals("电话通知（0.30元/次）", text(hub, R.id.tv_phone_tip));
        // rows, pages and types are parallel arrays. The SMS and phone rows open the same
        // UserNotifyAlarmInfoAct and differ only in the type extra, while the app push and
        // recharge rows pass no type (null).
        int[] rows = {R.id.rl_app_notify, R.id.rl_sms_notify, R.id.rl_phone_notify, R.id.rl_recharge};
        Class<?>[] pages = {AppUserNotifyAlarmInfoAct.class, UserNotifyAlarmInfoAct.class,
                UserNotifyAlarmInfoAct.class, RechargeBySMSAct.class};
        String[] types = {null, "message", "telephone", null};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
        // offline: only the app push entry opens
        AppConfig.offlineMode = true;
        // Walks the rows from last to first: rows 3, 2 and 1 must start nothing, while row 0 must
        // still start its page. The refused rows are the ones expected to raise the not-open toast
        // awaited below.
        for (int i = rows.length - 1; i >= 0; i--) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(i == 0, shadowOf(hub).getNextStartedActivity() != null);
        }
        Driver.awaitToast(app.getString(R.string.this_feature_is_not_open));
    }

    @Test
    public void appPushChooserSavesTheCheckedTipsAndTheTagsReload() throws Exception {
        AppUserNotifyAlarmInfoAct page = Driver.start(AppUserNotifyAlarmInfoAct.class, null);
        // The page starts with 8 tags. Choosing rows 1 and 3 in the chooser is stored in
        // pushTipOff as "2,4".
        List<String> tips = awaitTags(page, 8);
        BaseActivity chooser = choose(page, 1, 3);
        chooser.getRightButton().performClick();
        // isFinishing confirms that the right button closes the chooser by itself.
        assertTrue(chooser.isFinishing());
        awaitStored("\"pushTipOff\":\"2,4\"");
        // Robolectric does not deliver results to the caller, so the chooser's result code is
        // passed to the page by hand, which makes the page reload its tags.
        shadowOf(page).callOnActivityResult(0, shadowOf(chooser).getResultCode(), null);
        // Index 3 is removed before index 1, because removing 1 first would shift the old index 3
        // down to 2. The page should then show the 6 remaining tags in the same order.
        tips.remove(3);
        tips.remove(1);
        assertEquals(tips, awaitTags(page, 6));
    }

    @Test
    public void removingAnAppPushTagSavesAtOnce() throws Exception {
        AppUserNotifyAlarmInfoAct page = Driver.start(AppUserNotifyAlarmInfoAct.class, null);
        List<String> tips = awaitTags(page, 8);
        // Removing the first of 8 tags leaves tips 1 to 7, and the page saves this without going
        // through the chooser, as code 1.
        removeTag(page, 0);
        assertEquals(tips.subList(1, 8), awaitTags(page, 7));
        awaitStored("\"pushTipOff\":\"1\"");
    }

    @Test
    public void leavingTheChooserWithChangesAsksToSave() throws Exception {
        AppUserNotifyAlarmInfoAct page = Driver.start(AppUserNotifyAlarmInfoAct.class, null);
        awaitTags(page, 8);
        BaseActivity chooser = choose(page, 0);
        // With row 0 changed, the left button must show a dialog and keep the chooser open instead
        // of leaving.
        chooser.getLeftButton().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chooser.isFinishing());
        // Confirming saves, finishes with RESULT_OK and stores code 1, the tip of row 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        awaitStored("\"pushTipOff\":\"1\"");
    }

    @Test
    public void smsNotifySwitchesAndAcceptedAlarmsAreSaved() throws Exception {
        // With type "message" the page shows the SMS settings; the currently accepted alarms
        // appear as the SOS and over-speed tags, in that order.
        UserNotifyAlarmInfoAct page = Driver.start(UserNotifyAlarmInfoAct.class, new Intent().putExtra("type", "message"));
        String defence = app.getString(R.string.alarm_name_defence), speed = app.getString(R.string.alarm_name_over_speed);
        assertEquals(Arrays.asList(app.getString(R.string.alarm_name_sos), speed), awaitTags(page, 2));
        // Tapping the lower switch and then the all-alarm switch stores IsOpen false next to
        // IsLowerOpen true, in that order.
        page.findViewById(R.id.tb_lower_alarm).performClick();
        page.findViewById(R.id.tb_all_alarm).performClick();
        awaitStored("\"IsOpen\":\"false\",\"IsLowerOpen\":\"true\"");
        // Removing SOS leaves AcceptWarns holding only "4", the over-speed code. Choosing row 2
        // then adds "3", which is stored ahead of "4", and after the reload the tags read defence,
        // then over-speed.
        removeTag(page, 0);
        awaitStored("\"AcceptWarns\":[\"4\"]");
        BaseActivity chooser = choose(page, 2);
        chooser.getRightButton().performClick();
        awaitStored("\"AcceptWarns\":[\"3\",\"4\"]");
        shadowOf(page).callOnActivityResult(0, shadowOf(chooser).getResultCode(), null);
        assertEquals(Arrays.asList(defence, speed), awaitTags(page, 2));
    }

    @Test
    public void phoneNumberChangesOnlyWithTheRightSmsCode() throws Exception {
        UserNotifyAlarmInfoAct page = Driver.start(UserNotifyAlarmInfoAct.class, new Intent().putExtra("type", "message"));
        awaitTags(page, 2);
        page.findViewById(R.id.rl_phone_num).performClick();
        final Activity verify = Driver.follow(page);
        TextView phone = (TextView) verify.findViewById(R.id.et_phone_num), code = (TextView) verify.findViewById(R.id.et_verification_code);
        // 13800000001 is the current number, so submitting it must be refused with the same-number
        // toast.
        phone.setText("13800000001");
        verify.findViewById(R.id.btn_register).performClick();
        Driver.awaitToast("您要修改的手机号和当前的手机号相同，请您重新输入新的手机号");
        // An empty number must be refused when a code is requested.
        phone.setText("");
        verify.findViewById(R.id.btn_verification_code).performClick();
        Driver.awaitToast(app.getString(R.string.reg_phonenil));

        phone.setText("13900000002");
        verify.findViewById(R.id.btn_verification_code).performClick();
        // The code button is disabled once a code has been sent, so waiting for it means the
        // server holds a code for smsCode to return.
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !verify.findViewById(R.id.btn_verification_code).isEnabled();
            }
        });
        String sent = server.smsCode("13900000002");
        // Picks a six-digit code that is sure to differ from the sent one: "000001" when the sent
        // code is "000000", and "000000" otherwise.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.btn_register).performClick();
        Driver.awaitToast("验证码错误");
        assertFalse(verify.isFinishing());
        code.setText(sent);
        verify.findViewById(R.id.btn_register).performClick();
        Driver.awaitToast(app.getString(R.string.str_charge_success));
        assertTrue(verify.isFinishing());
        awaitStored("\"TelephoneNumber\":\"13900000002\"");
        // Request code 1 and the result intent carry the new number back, and the page must then
        // show it.
        shadowOf(page).callOnActivityResult(1, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        awaitText(page, R.id.tv_phone_num, "13900000002");
    }

    @Test
    public void pushTipSwitchesAreSavedAndShownFromTheSavedState() throws Exception {
        // Switching the second row stores its code 2 in pushTipOff.
        ListView list = awaitRows(Driver.start(PushTipSettingsAct.class, null), R.id.lv_push_tip);
        CompoundButton second = (CompoundButton) list.getChildAt(1).findViewById(R.id.tb_alarm_switch);
        second.performClick();
        awaitStored("\"pushTipOff\":\"2\"");
        // A second instance of the screen must read the stored state. The wait covers its load,
        // after which row 1 is off and row 0 is still on.
        final ListView shown = awaitRows(Driver.start(PushTipSettingsAct.class, null), R.id.lv_push_tip);
        Driver.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((CompoundButton) shown.getChildAt(1).findViewById(R.id.tb_alarm_switch)).isChecked();
            }
        });
        assertTrue(((CompoundButton) shown.getChildAt(0).findViewById(R.id.tb_alarm_switch)).isChecked());
    }

    @Test
    @Config(qualifiers = "h360dp")
    public void appPushChooserSendsRowsNotShownAndStatesRestoredAfterBinding() throws Exception {
        // h360dp makes the chooser list too short to bind every row, so the tip removed here (tag
        // 7, code 38) has no row view when the chooser saves.
        AppUserNotifyAlarmInfoAct page = Driver.start(AppUserNotifyAlarmInfoAct.class, null);
        awaitTags(page, 8);
        removeTag(page, 7);
        awaitStored("\"pushTipOff\":\"38\"");
        page.findViewById(R.id.rl_choose_alarm).performClick();
        BaseActivity chooser = (BaseActivity) Driver.follow(page);
        ListView list = awaitFirstRows(chooser, R.id.lv_data);
        PushTipAdapter adapter = (PushTipAdapter) list.getAdapter();
        // Two restores for code 2, with the main looper idled after each so that every posted
        // rebinding runs before the next step.
        adapter.restoreStates(state("2", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.restoreStates(state("2", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        chooser.getRightButton().performClick();
        // The saved list keeps 38, adds 1 from the tapped row 0, and has no 2 after the two
        // restores.
        awaitStored("\"pushTipOff\":\"1,38\"");
    }

    @Test
    @Config(qualifiers = "h360dp")
    public void pushTipSwitchesSendRowsNotShownAndSwitchesSavedAfterBinding() throws Exception {
        // Only the first rows are bound; code 38 belongs to a row that is not shown.
        ListView list = awaitFirstRows(Driver.start(PushTipSettingsAct.class, null), R.id.lv_push_tip);
        PushTipSwitchAdapter adapter = (PushTipSwitchAdapter) list.getAdapter();
        HashMap<String, String> saved = state("2", "0");
        saved.put("38", "0");
        // Puts saved switches for codes 2 and 38, then a second value for 2, idling the looper
        // after each so that posted updates to bound rows run.
        adapter.putSavedSwitches(saved);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.putSavedSwitches(state("2", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.tb_alarm_switch).performClick();
        // Tapping row 0's switch sends the whole set: code 1 from the tap and code 38 from the row
        // not shown, without code 2.
        awaitStored("\"pushTipOff\":\"1,38\"");
        // Scrolling to item 7 and back rebinds row 0; its switch must stay unchecked, which shows
        // the tap survived the rebinding.
        list.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.tb_alarm_switch)).isChecked());
    }

    @Test
    @Config(qualifiers = "h360dp")
    public void alarmChooserSendsRowsNotShownAndParamsSetAfterBinding() throws Exception {
        // Codes 1, 4 and 38 arrive as the accepted alarms in the hashMap extra.
        HashMap<String, String> accepted = state("1", "0");
        accepted.put("4", "0");
        accepted.put("38", "0");
        BaseActivity chooser = Driver.start(ChooseAlarmAct.class,
                new Intent().putExtra("type", "message").putExtra("hashMap", accepted));
        ListView list = awaitFirstRows(chooser, R.id.lv_data);
        ((AlarmTypeAdapter) list.getAdapter()).setParams("0.01", state("4", "1"));
        // setParams runs after the rows are bound, giving a price string and a value for code 4;
        // idling lets the rows it changed rebind before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Compared with the accepted 1, 4 and 38, the saved list gains 2, loses 4, and keeps 38
        // although its row was never shown.
        list.performItemClick(list.getChildAt(1), 1, 1);
        chooser.getRightButton().performClick();
        awaitStored("\"AcceptWarns\":[\"1\",\"2\",\"38\"]");
    }
}
