/*
 * Static helpers that read device and app attributes for analytics: time zone offset, app name and
 * version, OS version, language, IMEI (only with READ_PHONE_STATE), screen size, Wi-Fi MAC,
 * Android ID, and a UUID derived from the Android ID and Build field lengths. Package lookups
 * return an empty string when the package is not found. The methods keep no state and can be
 * called in any order.
 */
package com.valtaza.analysis.device;

import app.util.Logger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息集合
 *
 */

public class DeviceInfo {
    /**
     * 获取设备的时区偏移
     */
    public static int getTimeZoneOffset() {
        // Raw offset in milliseconds, without daylight saving; for example UTC+8 gives 28800000.
        return TimeZone.getDefault().getRawOffset();
    }


    /**
     * APP的名称
     */
    public static String getAppName(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                // The label is resolved through the package manager, so a localized app name is
                // returned where one exists.
                return info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取os版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取APP版本号
     */
    public static String getAppVersion(Context context) {

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(info != null) {
                return info.versionName;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 获取 设备的语言
     * 例如：中文-->zh
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取 IMEI 设备标识
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        // The permission is checked before TelephonyManager is used; without it the method returns
        // an empty string.
        int ret = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // device_id 设备号（例如：IMEI）的唯一标识。
            deviceId = phoneMgr.getDeviceId();
        } else {
            Logger.warn("com.valtaza.analysis.util.DeviceInfoUtils",
                    "应用未获得权限：android.permission.READ_PHONE_STATE");
        }
        return deviceId;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                sb.append("null");
            } else {
                //获取显示屏对象
                Display display = wm.getDefaultDisplay();
                final DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                // Height comes first, so a 1080 by 1920 portrait screen is reported as
                // "1920x1080".
                sb.append(dm.heightPixels).append("x").append(dm.widthPixels);
            }
        } catch (Exception e) {
            Logger.info("Valtaza", "没有检测到分辨率");
            // A lookup failure returns an empty string, while a missing WindowManager returns the
            // text "null".
            return "";
        }
        return sb.toString();
    }

    /**
     * 获取 MAC地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        // The application context is used to obtain the Wi-Fi service; no Wi-Fi manager or
        // connection info leaves the result empty.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wm) {
            WifiInfo wi = wm.getConnectionInfo();
            if (null != wi) {
                macAddress = wi.getMacAddress();
            }
        }
        return macAddress;
    }


    /**
     * 获取android id
     */
    public static String getAndroidId(Context context) {
        // May return null; generateUuid substitutes a fixed string in that case.
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * 获取 唯一标识用户的标识符
     * <p>
     * 以android id和设备硬件信息为基础生成。
     */
    public static String getUuid(Context context) {
        return generateUuid(context);
    }


    public static String generateUuid(Context context) {
        // Builds a digit string of "35" followed by one digit per Build field, that field's length
        // mod 10, giving 15 characters from 13 fields; a BRAND of "google" (length 6) contributes
        // 6.
        final int typeValue = 35;
        String m_szAndroidID = getAndroidId(context);
        String m_szLongID = new StringBuilder()//
                .append(typeValue)//
                .append(Build.BOARD.length() % 10)//
                .append(Build.BRAND.length() % 10)//
                .append(Build.CPU_ABI.length() % 10)//
                .append(Build.DEVICE.length() % 10)//
                .append(Build.DISPLAY.length() % 10)//
                .append(Build.HOST.length() % 10)//
                .append(Build.ID.length() % 10)//
                .append(Build.MANUFACTURER.length() % 10)//
                .append(Build.MODEL.length() % 10)//
                .append(Build.PRODUCT.length() % 10)//
                .append(Build.TAGS.length() % 10)//
                .append(Build.TYPE.length() % 10)//
                .append(Build.USER.length() % 10)//
                .toString();
        // A null Android ID is replaced so that hashCode below cannot throw.
        if (m_szAndroidID == null) {
            m_szAndroidID = "valtaza.android_id";
        }

        // Each UUID half is a 32-bit String hash widened to long, so the same hardware fields and
        // Android ID always give the same UUID.
        return new UUID(m_szLongID.hashCode(), m_szAndroidID.hashCode()).toString();

    }


}
