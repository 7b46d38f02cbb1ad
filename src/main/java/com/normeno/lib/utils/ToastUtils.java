/*
 * Shows toasts with the application context, so they do not depend on any activity. show and
 * showLong must be called on the main thread. The async variants post to a main-looper Handler and
 * so can be called from any thread.
 */
package com.normeno.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 描述：Toast工具，使用Application的Context
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so it can be posted to from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    /**
     * 可在子线程调用，切换到主线程显示
     */
    public static void showAsync(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                toast(message, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showLongAsync(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                toast(message, Toast.LENGTH_LONG);
            }
        });
    }

    private static void toast(String message, int duration) {
        Toast.makeText(AppUtils.getApplication(), message, duration).show();
    }
}
