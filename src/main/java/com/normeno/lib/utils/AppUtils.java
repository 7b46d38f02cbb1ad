/*
 * Holds the Application in a static field for helpers that have no Context of their own. Until
 * init runs, getApplication returns null and isDebug returns false.
 */
package com.normeno.lib.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * 描述：应用级工具，持有Application供其他工具类使用
 */
public class AppUtils {

    private static Application application;

    /**
     * 在Application.onCreate中调用
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 是否为debug包(可调试)
     */
    public static boolean isDebug() {
        // Reads the installed app's FLAG_DEBUGGABLE, which comes from the manifest's debuggable
        // setting.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
