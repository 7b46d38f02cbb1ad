/*
 * Wraps android.util.Log at debug and info level. Every value passes through String.valueOf, so
 * null is logged as the text null.
 */
package com.normeno.lib.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：日志工具
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    public static void log(String tag, Object object) {
        Log.d(tag, String.valueOf(object));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * 格式化输出json字符串，不是json时原样输出
     */
    public static void json(String tag, String json) {
        String text = json;
        try {
            // Null becomes empty text and matches neither bracket, so the text is logged as given.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // Text that starts like JSON but fails to parse, such as "{broken", is logged
            // unchanged.
            text = json;
        }
        Log.d(tag, String.valueOf(text));
    }
}
