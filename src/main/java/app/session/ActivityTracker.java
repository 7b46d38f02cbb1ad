/*
 * Watches activity lifecycle events across the app and forwards them as messages to a
 * Reporter.MessageHandler. A running count of started minus stopped activities detects when the
 * app goes to the background (message 13) and when it returns to the foreground (message 12, sent
 * only after the very first start). On each resume, it finds a page title through a chain of
 * fallbacks and posts the class name with that title as message 0. The counter and flag have no
 * locking and rely on lifecycle callbacks arriving on the main thread.
 */
package app.session;

import app.util.Logger;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Method;

/**
 * description: 页面生命周期跟踪
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public Reporter.MessageHandler messageHandler;
    /**
     * Stays false until the first onActivityStarted, so the launch itself is not reported as a
     * return to the foreground.
     */
    public boolean hasStartedBefore;
    public int startedCount = 0;

    public ActivityTracker(Reporter.MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: launch A (count goes 0 to 1, flag still false, nothing sent); pressing home
        // stops A (1 to 0, message 13 sent); reopening A (0 to 1, flag now true, message 12 sent).
        startedCount++;
        if (startedCount == 1 && hasStartedBefore) {
            Logger.info("\u5e94\u7528\u4ece\u540e\u53f0\u5207\u6362\u5230\u524d\u53f0", activity.getClass().getCanonicalName());
            messageHandler.sendEmptyMessage(12);
        }
        hasStartedBefore = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // getCanonicalName returns null for anonymous and local classes, hence the fallback to an
        // empty string.
        String activityClassName = activity.getClass().getCanonicalName();
        if (activityClassName == null) {
            activityClassName = "";
        }
        String activityTitle = null;
        //尝试获取页面title(标准callback接口)
        try {
            long startTime = System.currentTimeMillis();
            // Title sources are tried in order: the activity's own title, then getActivityTitle's
            // action bar lookup, then the label loaded from the activity's manifest entry.
            activityTitle = !TextUtils.isEmpty(activity.getTitle()) ? activity.getTitle().toString() : null;
            //尝试获取页面title（非standardCallback接口）
            if (TextUtils.isEmpty(activityTitle)) {
                activityTitle = getActivityTitle(activity);
            }
            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    // getActivityInfo throws NameNotFoundException for an unknown component, and
                    // the catch below turns that into an empty title.
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (!TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                        activityTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
            // Logs how many milliseconds the title lookup took.
            Logger.log("autoTrack", "get title cast " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            activityTitle = null;
        }
        // The posted pair never holds null, because both the class name and the title fall back to
        // empty strings.
        activityTitle = activityTitle == null ? "" : activityTitle;

        Pair<String, String> pair = new Pair<>(activityClassName, activityTitle);
        // Message what 0 carries the Pair of class name and title in obj for the handler to
        // consume.
        Message message = messageHandler.obtainMessage(0);
        message.obj = pair;
        message.sendToTarget();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A count of zero means no started activity remains, which is reported as going to the
        // background with message 13.
        startedCount--;
        if (startedCount == 0) {
            Logger.info("\u5e94\u7528\u4ece\u524d\u53f0\u5207\u6362\u5230\u540e\u53f0", activity.getClass().getCanonicalName());
            messageHandler.sendEmptyMessage(13);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 获取页面标题：com.tencent.connect.common.AssistActivity取页面title，其余取ActionBar的标题；
     * 没有ActionBar时，通过反射取AppCompatActivity（support v7或androidx）的getSupportActionBar的标题
     */
    public final String getActivityTitle(Activity activity) {
        try {
            String toolbarTitle = null;
            // This one named activity uses its window title directly instead of an action bar.
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                toolbarTitle = !TextUtils.isEmpty(activity.getTitle()) ? activity.getTitle().toString() : null;
            } else {
                // getActionBar covers only framework action bars; support and androidx action bars
                // are reached through reflection below.
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    toolbarTitle = !TextUtils.isEmpty(actionBar.getTitle()) ? actionBar.getTitle().toString() : null;
                } else {
                    // 反射出错时只打印堆栈
                    try {
                        // The support library class name is tried first and the androidx name
                        // second. A missing class only prints a stack trace, so the other name
                        // still gets tried.
                        Class appCompatActivityClass = null;
                        try {
                            appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (appCompatActivityClass == null) {
                            try {
                                appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // isInstance makes sure getSupportActionBar is looked up only on
                        // activities that extend the class found. getMethod finds it as a public
                        // method, including inherited ones.
                        if (appCompatActivityClass != null && appCompatActivityClass.isInstance(activity)) {
                            Object supportActionBar = activity.getClass().getMethod("getSupportActionBar").invoke(activity);
                            if (supportActionBar != null) {
                                Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                                CharSequence charSequence = (CharSequence) getTitle.invoke(supportActionBar);
                                if (charSequence != null) {
                                    toolbarTitle = charSequence.toString();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null or empty means no action bar title was found, and onActivityResumed then falls
            // back to the manifest label.
            return toolbarTitle;
        } catch (Exception e) {
            Logger.log("autoTrack", "getToolbarTitle error.", e);
        }
        return null;
    }
}
