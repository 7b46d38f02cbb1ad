/*
 * Returns the device model from Build.MODEL, or an empty string if reading it throws.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.os.Build;

public class DeviceUtil {
    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
