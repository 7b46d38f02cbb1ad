/*
 * Wrapper over android.util.Log. Debug and info output is switched by the static enabled flag,
 * which SessionUtils.initSession sets from the app's debuggable flag. warn and error ignore the
 * flag.
 */
package app.util;

import android.util.Log;

/**
 * 统计SDK的日志：调试信息只在 enabled（debug）时打印，警告和错误总是打印
 */
public class Logger {

    /**
     * Off by default, so debug lines logged before initSession are dropped.
     */
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
