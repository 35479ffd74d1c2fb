/*
 * Keeps one process-wide list of registered activities so they can be finished together. exit
 * finishes each one in list order and then ends the process with System.exit(0); removeActivity
 * only drops an entry.
 */
package com.fenrono.app;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class ExitApplication {
    private static ExitApplication instance;
    private List<Activity> activityList;
    public final String TAG = "ExitApplication";

    public ExitApplication() {
        activityList = new LinkedList<Activity>();
    }

    // 单例模式中获取唯一的ExitApplication实例
    public static ExitApplication getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (null == instance)
            instance = new ExitApplication();
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // contains uses equals, so adding the same activity again is ignored.
        if (!activityList.contains(activity)) {
            Log.d(TAG, "add activity:" + activity.getClass().getSimpleName());
            activityList.add(activity);
        }
    }

    // 遍历所有Activity并finish
    public void exit() {
        Log.d(TAG, "application exit ");
        for (Activity activity : activityList) {
            Log.d(TAG, "finish activity:" + activity.getClass().getSimpleName());
            activity.finish();

        }
        System.exit(0);
    }

    public void removeActivity(Activity activity) {
        if (activityList.contains(activity)) {
            Log.d(TAG, "remove activity:" + activity.getClass().getSimpleName());
            activityList.remove(activity);
        }
    }
}
