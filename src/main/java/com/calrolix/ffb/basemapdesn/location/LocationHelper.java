/*
 * Wraps the platform LocationManager in one lazily created Locator bound to the application
 * context. Locator.start registers for updates from every enabled provider once, then replays each
 * provider's last known fix. Every fix, live or replayed, goes through onLocationChanged, which
 * calls each listener with its activity and then sends the local broadcast. Listeners are keys in
 * an insertion-ordered map, so adding the same listener again only replaces its activity.
 */
package com.calrolix.ffb.basemapdesn.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机定位. 每个位置交给已添加的监听, 并以本地广播 "EXTRA_ONLOCATIONCHANGE"(extra "location")发出.
 */
public class LocationHelper {
    private static LocationHelper instance;
    private final Locator locator;

    public interface OnLocationListener {
        void onLocation(Context context, Location location);
    }

    private LocationHelper(Context context) {
        locator = new Locator(context.getApplicationContext());
    }

    /**
     * Not synchronized. The first caller's activity only supplies the application context, so the
     * activities passed in later are ignored here.
     */
    public static LocationHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationHelper(activity);
        }
        return instance;
    }

    public Locator getLocator() {
        return locator;
    }

    public static class Locator implements LocationListener {
        private final Context context;
        private final Map<OnLocationListener, Activity> listeners = new LinkedHashMap<OnLocationListener, Activity>();
        /**
         * Prevents requesting updates twice. It stays false if a SecurityException is thrown, so a
         * later start tries to register again.
         */
        private boolean started = false;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Locator(Context context) {
            this.context = context;
        }

        /**
         * 已开始时只再发一次最近的位置
         */
        public Locator start(Activity activity) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : manager.getProviders(true)) {
                    if (!started) {
                        // Minimum interval 1000 ms and minimum distance 0 m; callbacks arrive on
                        // the main looper.
                        manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    }
                    final Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        // Posted, so a listener added right after start(..).addListener(..) hears it too.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLocationChanged(last);
                            }
                        });
                    }
                }
                started = true;
            } catch (SecurityException e) {
                // 没有定位权限
            }
            return this;
        }

        /**
         * activity 结束后, 它的监听不再收到位置
         */
        public Locator addListener(Activity activity, OnLocationListener listener) {
            listeners.put(listener, activity);
            return this;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Iterates over a copy, so removing the listeners of finished activities, or a
            // listener adding another one, does not disturb the loop. The broadcast is sent even
            // when there are no listeners.
            for (Map.Entry<OnLocationListener, Activity> entry : new LinkedHashMap<OnLocationListener, Activity>(listeners).entrySet()) {
                // A listener is dropped lazily, at the next fix after its activity starts
                // finishing, not at the moment it finishes.
                if (entry.getValue().isFinishing()) {
                    listeners.remove(entry.getKey());
                } else {
                    entry.getKey().onLocation(entry.getValue(), location);
                }
            }
            Intent intent = new Intent("EXTRA_ONLOCATIONCHANGE");
            intent.putExtra("location", location);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
