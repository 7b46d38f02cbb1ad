/*
 * Holds a single timestamp in a static field shared process-wide.
 */
package com.normeno.app.ykq.shop.diagnosis.timing;

public class TimestampHolder {
    public static long timestamp; //记录时间戳
}
