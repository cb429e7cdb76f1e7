/*
 * Runs the app from its launcher activity with the platform server up and both permissions
 * granted. It keeps following each newly started screen until one starts nothing more, then prints
 * a description of that last screen.
 */
package com.example.zhangshangchelian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/**
 * The start: runs the platform server replacement, launches the app's launcher activity as
 * Android would, follows the screens it opens and prints the one reached.
 * Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start();
        // The finally block stops the server even when a screen throws.
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_CONTACTS);
            // Gets the launcher intent from the manifest, the way a home screen would.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Driver.start((Class<? extends Activity>)
                    Class.forName(launch.getComponent().getClassName()), launch);
            while (true) {
                // Each round idles the main looper 25 times with 20 ms sleeps, about 0.5 s, so
                // replies from the server can be handled before checking for a new screen.
                for (int i = 0; i < 25; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                // Peeking leaves the intent queued, unlike getNextStartedActivity. An empty queue
                // ends the loop.
                Intent next = shadowOf(screen).peekNextStartedActivity();
                if (next == null) break;
                screen = Driver.follow(screen);
            }
            System.out.println("Screen reached: " + Driver.describe(screen));
        } finally {
            server.stop();
        }
    }
}
