/*
 * Sets the default time zone to GMT+08:00 and restores it in finally. It then checks DateUtils:
 * format applies the given pattern to a millisecond stamp. formatTime shows HH:mm for a time today
 * and the yyyy-MM-dd date for a time a year back.
 */
package com.normeno.lib.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void formatsStampsAndListTimes() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("2021-03-04 20:05:06", DateUtils.format(1614859506000L, "yyyy-MM-dd HH:mm:ss"));

            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 9);
            today.set(Calendar.MINUTE, 7);
            assertEquals("09:07", DateUtils.formatTime(today.getTimeInMillis()));

            today.add(Calendar.YEAR, -1);
            assertEquals(DateUtils.format(today.getTimeInMillis(), "yyyy-MM-dd"), DateUtils.formatTime(today.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
