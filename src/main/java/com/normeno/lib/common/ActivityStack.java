/*
 * Keeps one process-wide list of open activities in the order they were pushed, so the last entry
 * is the most recently opened one. Every method that reads or changes the list is synchronized on
 * the single instance. The finishing methods remove entries and call finish only on activities not
 * already finishing. exitApp finishes everything and then kills the current process.
 */
package com.normeno.lib.common;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Activity栈管理，BaseCompatActivity创建时入栈、销毁时出栈
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        // Pushing an activity twice is ignored, so it keeps the slot from its first push.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 出栈，未结束的Activity同时finish
     */
    public synchronized void finishActivity(Activity activity) {
        if (activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 栈顶(最后打开)的Activity，栈空时为null
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 结束除指定类型以外的所有Activity
     */
    public synchronized void finishAllExcept(Class<?> cls) {
        // The loop runs over a copy because entries are removed from the live list inside it.
        for (Activity activity : new ArrayList<>(activities)) {
            // This is an exact class match, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 退出应用：结束所有Activity并结束进程
     */
    public void exitApp(Context context) {
        finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
