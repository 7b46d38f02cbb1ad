/*
 * Saves an image given as a base64 string into the device gallery, reports the outcome through
 * SaveCallback, and encodes bitmaps to PNG bytes.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.lib.utils.image.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {


    //app的目录
    public static final File appDir = new File(Environment.getExternalStorageDirectory(), "lz");

    /**
     * 保存Bitmap到图库
     */
    public static void saveImageToGallery(String base64, SaveCallback callback) {
        // Only the piece after the first comma is decoded, as in "data:image/png;base64,...". A
        // string with no comma throws ArrayIndexOutOfBoundsException before any callback runs.
        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64.split(",")[1]);
        if (bitmap == null) {
            callback.onFailure("获取图片失败");
        } else {
            // Null title and description are passed; a null result means nothing was saved.
            if (MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), bitmap, null, null) == null) {
                callback.onFailure("保存失败");
            } else {
                //通知图库刷新
                MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file:///sdcard/namecard/")));
                // Each call ends in exactly one of onSuccess or onFailure, unless an exception is
                // thrown.
                callback.onSuccess();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static byte[] compressToPng(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled only after it has been compressed, and the caller must not use it
        // again when isRecycle is true.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface SaveCallback {
        void onSuccess();

        void onFailure(String message);
    }

}
