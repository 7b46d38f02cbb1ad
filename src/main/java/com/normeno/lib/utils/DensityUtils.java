/*
 * Converts dp values to pixels using the display density.
 */
package com.normeno.lib.utils;

import android.content.res.Resources;

/**
 * 描述：尺寸换算
 */
public class DensityUtils {

    public static int dp2px(float dpValue) {
        // Before AppUtils.init it falls back to the system resources.
        Resources res = AppUtils.getApplication() != null ? AppUtils.getApplication().getResources() : Resources.getSystem();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
    }
}
