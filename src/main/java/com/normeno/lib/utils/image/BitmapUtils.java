/*
 * Decodes base64 image text into a Bitmap.
 */
package com.normeno.lib.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 描述：图片工具
 */
public class BitmapUtils {

    /**
     * base64(不含 data:image 前缀)转Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image. Malformed base64 makes
        // Base64.decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
