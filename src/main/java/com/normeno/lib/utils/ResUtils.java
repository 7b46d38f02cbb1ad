/*
 * Resolves a color resource through ContextCompat, which applies the context's theme on newer
 * platforms.
 */
package com.normeno.lib.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 描述：资源工具
 */
public class ResUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
