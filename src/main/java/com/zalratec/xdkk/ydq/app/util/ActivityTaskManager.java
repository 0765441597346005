/*
 * One eagerly built list of open activities: screens join with addActivity and leave with
 * removeActivity, and finisActivity and closeAllActivity drop entries and finish them.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens that are open (BaseActivity adds and removes itself), to close one or all.
 */
public class ActivityTaskManager {

    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finisActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void closeAllActivity() {
        // The loop runs over a copy, so a finish call that leads back into removeActivity cannot
        // break it; the list is then emptied.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
