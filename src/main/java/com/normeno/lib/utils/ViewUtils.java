/*
 * Applies one visibility to any number of views, and skips a null array and null entries.
 */
package com.normeno.lib.utils;

import android.view.View;

/**
 * 描述：View工具
 */
public class ViewUtils {

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
