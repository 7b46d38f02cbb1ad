/*
 * Holds the statistics preferences. put stores a long through apply, and it throws a
 * NullPointerException until initSession has set preferences.
 */
package app.util;

import android.content.SharedPreferences;

/**
 * 统计SDK的本地存储（会话id、会话计数、最后活跃时间）；preferences 由 SessionUtils.initSession 打开
 */
public class Storage {

    public static final Storage instance = new Storage();

    public SharedPreferences preferences;

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
