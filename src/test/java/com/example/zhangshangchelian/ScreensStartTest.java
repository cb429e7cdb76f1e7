/*
 * Starts each activity the app's manifest declares under Robolectric and checks that each one ends
 * up with a view in its content frame. Before that it sets up a stored user, a saved car and the
 * intent extras the screens read. Failures are collected per activity instead of being thrown, so
 * one run reports every screen that fails to start or shows nothing.
 */
package com.example.zhangshangchelian;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityStartsWithItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES is needed for the activities array to be filled in. Without the flag the
        // array is null and the loop below would throw.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // the state that the routes to the screens leave: a logged-in user, a chosen car, the extras
        new User(app, "1", "demo", "123456", "https://app.fleetco.example/", "acmecar", "init",
                "acmecar", "ENTERPRISE", true, true);
        // Gson accepts the unquoted keys and single-quoted values in this compact JSON.
        CarInfo car = new Gson().fromJson(
                "{sim_id:'868120000000001',user_name:'A1',lat:22.5,lng:113.9,state:1}", CarInfo.class);
        CarInfoUtils.saveCarInfo(app, car);
        Intent intent = new Intent().putExtra("carInfo", car)
                .putExtra("hashMap", new HashMap<String, String>()).putExtra("type", "3");
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            try {
                // One intent carries all the extras to every screen. setup() moves each activity
                // through create, start and resume, so its layout is inflated before it is
                // inspected.
                Activity activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content.getChildCount() == 0) failed.add(info.name + ": no content");
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        // Guards against a pass with almost nothing checked: more than 30 activities must be
        // declared.
        assertTrue(activities.length > 30);
    }
}
