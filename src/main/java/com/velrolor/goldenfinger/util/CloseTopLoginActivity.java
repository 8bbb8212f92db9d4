/*
 * Keeps one process-wide list of activities so they can all be finished by a single exit call.
 * Screens register through addActivity on the shared instance; exit finishes each one that is not
 * already finishing and then empties the list.
 */
package com.velrolor.goldenfinger.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录需要在退出应用时一并关闭的界面
 */
public class CloseTopLoginActivity {

    private static CloseTopLoginActivity instance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private CloseTopLoginActivity() {
    }

    public static synchronized CloseTopLoginActivity getInstance() {
        if (instance == null) {
            instance = new CloseTopLoginActivity();
        }
        return instance;
    }

    /**
     * 登记一个界面
     */
    public void addActivity(Activity activity) {
        // Null and already registered activities are skipped, so each activity is held once.
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有登记过的界面
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references so finished activities are not kept alive by the list.
        activityList.clear();
    }
}
