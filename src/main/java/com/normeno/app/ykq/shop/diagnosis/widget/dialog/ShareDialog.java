/*
 * Shows a bottom share sheet that slides in, with two share targets and a cancel button. Each
 * target button calls its own callback method and then dismisses the sheet. The static field
 * holding the dialog is cleared whenever a dismissal happens.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;

public class ShareDialog {
    /**
     * Set by every show() and nulled by the dismiss listener; the buttons check it for null before
     * dismissing.
     */
    private static AlertDialog dialog;

    public static void show(Activity activity, final ShareCallback callback) {
        if(activity == null){
            return;
        }
        dialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        View view = View.inflate(activity, R.layout.dialog_share, null);
        LinearLayout circleLayout = view.findViewById(R.id.ll_share_weichat_circle);
        LinearLayout friendLayout = view.findViewById(R.id.ll_share_weichat_friend);
        TextView cancel = view.findViewById(R.id.tv_dialog_share_cancel);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.share_dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        // A finishing activity gets no sheet shown, but the window is still configured below.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the field no matter which dialog is being dismissed.
                if (dialog != null) {
                    dialog = null;
                }
            }
        });

        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        circleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, while the sheet is still on screen, and dismissal
                // follows.
                callback.onShareToCircle();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShareToFriend();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Cancel only dismisses; no callback method is called.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public interface ShareCallback {
        void onShareToFriend();

        void onShareToCircle();
    }
}
