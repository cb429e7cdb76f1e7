/*
 * Keeps one process-wide list of open activities in the order they were added; screens add and
 * remove themselves, and finishActivity or finishAllExcept close them. The list is a plain
 * ArrayList with no locking.
 */
package com.calrolix.ffb.baseacitylib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /** Finishes every open screen that is not of class keep (null: every screen). */
    public void finishAllExcept(Class<?> keep) {
        // Walks a copy because finishActivity removes from the live list. The class match is
        // exact, so subclasses of keep are finished as well.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() != keep) finishActivity(activity);
        }
    }
}
