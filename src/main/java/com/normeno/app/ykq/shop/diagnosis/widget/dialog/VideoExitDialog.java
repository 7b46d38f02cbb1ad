/*
 * Asks for confirmation before leaving a video call. Confirm dismisses the dialog and calls
 * onConfirm; cancel or an outside tap only dismisses it. A static field keeps the latest dialog so
 * dismiss() can close it from elsewhere.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;

/**
 * 视频通话退出弹框
 */
public class VideoExitDialog {
    /**
     * Never cleared after dismissal, so dismiss() checks isShowing before acting.
     */
    private static AlertDialog dialog;

    public static void show(Activity activity, final VideoExitCallback callback) {
        dialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        // The buttons use this local copy, so each closes its own dialog even if a later show()
        // has replaced the field.
        final AlertDialog thisDialog = dialog;
        View view = View.inflate(activity, R.layout.dialog_video_exit, null);

        TextView cancel = (TextView) view.findViewById(R.id.tv_video_cancel);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        // For a finishing activity the dialog is not shown, but the window is still configured
        // below.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        view.findViewById(R.id.tv_video_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisDialog.dismiss();
                // Dismissal happens before onConfirm, so the dialog is already closing when the
                // callback runs.
                callback.onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisDialog.dismiss();
            }
        });

    }

    public interface VideoExitCallback {
        void onConfirm();
    }


    /**
     * Closes the latest dialog if it is showing. Any exception thrown while dismissing is printed
     * and swallowed.
     */
    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
