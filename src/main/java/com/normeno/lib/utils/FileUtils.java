/*
 * Picks the app's cache directory and prefers external storage.
 */
package com.normeno.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 描述：文件工具
 */
public class FileUtils {

    /**
     * 外部存储可用时使用外部缓存目录，否则使用内部缓存目录
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null when storage is mounted, so the internal
            // cache is the fallback in both cases.
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
