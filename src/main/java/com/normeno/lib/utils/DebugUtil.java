/*
 * Static device, package, process and keyboard helpers. The helpers without a Context read the
 * Application from AppUtils and fall back to false or null when it is not yet set.
 */
package com.normeno.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 描述：设备、版本信息与调试相关工具
 */
public class DebugUtil {

    /**
     * 是否为平板(大屏)
     */
    public static boolean isPad() {
        Application app = AppUtils.getApplication();
        if (app == null) {
            return false;
        }
        // Keeps only the size bits of screenLayout, so both LARGE and XLARGE screens count as a
        // pad.
        return (app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isDebug() {
        return AppUtils.isDebug();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty PackageInfo, so getVersionCode returns 0 and
            // getVersionName returns null instead of throwing.
            return new PackageInfo();
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 当前进程名
     */
    public static String getProcessName() {
        // From API 28 the platform reports the process name directly. Older versions search the
        // running processes for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Application app = AppUtils.getApplication();
        if (app != null) {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the Application, the ActivityManager or the process list is missing, or
        // when no entry matches this pid.
        return null;
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    public static void hideSoftInputIfNeeded(MotionEvent event, View focusView, Activity activity) {
        // Only acts while an EditText has focus; any other focused view, or null, leaves the
        // keyboard alone.
        if (!(focusView instanceof EditText)) {
            return;
        }
        Rect rect = new Rect();
        focusView.getGlobalVisibleRect(rect);
        // A touch inside the field's visible rectangle keeps the keyboard open. The raw float
        // coordinates are truncated to ints for this test.
        if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
