/*
 * Asks the user in a dialog whether to save an image to the photo album. The caller's callback
 * runs only when the save button is tapped, after the dialog has been dismissed. Cancel, or a null
 * or finishing activity, never reaches the callback.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.normeno.app.ykq.shop.diagnosis.R;

/**
 * 图片操作：询问是否保存图片到相册
 */
public class ImageActionDialog {

    /**
     * A null or finishing activity shows nothing; the callback runs only when the user chooses to
     * save.
     */
    public static void show(Activity activity, final ImageActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("保存图片到相册？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onSaveImage();
                    }
                })
                .show();
    }

    /**
     * Implemented by the caller to do the actual save. It is called once for each tap on the save
     * button.
     */
    public interface ImageActionCallback {
        void onSaveImage();
    }
}
