/*
 * Answers connectivity questions from the active network that ConnectivityManager reports through
 * the application context. A missing manager or no active network counts as not connected.
 */
package com.normeno.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络状态工具
 */
public class NetworkUtils {

    /** 无网络 */
    private static final int TYPE_NONE = -1;
    /** 移动网络 */
    private static final int TYPE_MOBILE = 0;
    /** WiFi */
    private static final int TYPE_WIFI = 1;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * @return -1 无网络，0 移动网络(非WiFi)，1 WiFi
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Having an active network is not enough; it must also be connected to count as WiFi or
        // mobile.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than WiFi, such as ethernet or a VPN, is reported as 0
        // (mobile).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
