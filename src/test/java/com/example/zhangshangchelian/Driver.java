/*
 * Helpers that drive the app under Robolectric by idling the main looper and waiting. Network
 * answers arrive on background threads and post back to that looper. await is the only waiting
 * loop; login, awaitToast, follow and pick all pass it their own conditions. follow builds the
 * started screen through start, which uses Robolectric's activity controller. describe walks a
 * screen's view tree and flattens it into one line of text.
 */
package com.example.zhangshangchelian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.login.LoginRequest;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;

/** Drives the app under Robolectric the way Android would: starts screens and waits for answers. */
public class Driver {

    /** Runs the main looper until the condition holds (answers come from background threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The 10-second deadline is measured in real time, because idle runs due tasks without
        // moving the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs the callbacks that background threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // A short real sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /** Logs in through the app's login request and keeps the token, as LoginPresenter does, at the seeded provider. */
    public static void login(String name, String password, String type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // onFailure sets nothing, so a failed login ends in await's timeout instead of an error
        // naming the reason.
        final boolean[] done = new boolean[1];
        // Set before the request so that code running during the login reads this type.
        AppConfig.userType = type;
        // Only the constructor runs here; the new object is never referenced again.
        new User(app, "-1", name, password, "https://app.fleetco.example/", "AcmeCar", "init", "acmecar",
                type, true, true);
        LoginRequest.login(app, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
            }

            @Override
            public void onSuccess(List list) {
                // The first user's id is stored as the token.
                AppHelper.saveToken(app, ((User) list.get(0)).getUserId());
                done[0] = true;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so callers reset ShadowToast when an identical
                // earlier toast could still be the latest.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen that from starts, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // followed at most once.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The screen is started with the very intent that launched it, so its extras reach the new
        // activity.
        return start((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
    }

    /** Waits until the latest popup's list has the item, then taps it. */
    public static void pick(final int position) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // findList searches depth-first and returns the first ListView in the popup's content.
        final ListView list = (ListView) findList(popup.getContentView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > position;
            }
        });
        // The position is passed both as the item position and as its row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View findList(View view) {
        // A leaf view is returned unchanged so the caller's instanceof test decides, and a group
        // that holds no list yields null.
        if (view instanceof ListView || !(view instanceof ViewGroup)) return view;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findList(((ViewGroup) view).getChildAt(i));
            if (found instanceof ListView) return found;
        }
        return null;
    }

    /** The screen as a user sees it: its class, then its visible texts. */
    public static String describe(Activity activity) {
        // Produces a line such as "CarLocAct: [a] [b]", with texts in depth-first view order.
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty field still shows what it asks
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(" [").append(shown).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
