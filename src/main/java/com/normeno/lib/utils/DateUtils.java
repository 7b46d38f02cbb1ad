/*
 * Formats millisecond timestamps in the default locale and time zone.
 */
package com.normeno.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期格式化
 */
public class DateUtils {

    /**
     * 时间戳(毫秒)按指定格式格式化
     */
    public static String format(long timeMillis, String pattern) {
        // A new formatter is created on every call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 列表中的消息时间：今天显示 HH:mm，今年显示 MM-dd HH:mm，更早显示 yyyy-MM-dd
     */
    public static String formatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        // The year is compared first so the day-of-year test only matches days of the same year.
        // For example, 5 March of last year has the same DAY_OF_YEAR as 5 March today, yet it
        // returns yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format(timeMillis, "yyyy-MM-dd");
        }
        if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return format(timeMillis, "HH:mm");
        }
        return format(timeMillis, "MM-dd HH:mm");
    }
}
