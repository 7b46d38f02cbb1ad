/*
 * Shows a bottom sheet with a phone number plus dial and cancel buttons. The last shown dialog is
 * kept in a static field: both buttons dismiss through it, and the dismiss listener clears it.
 * Dialing opens the system dialer with the number filled in; it does not place the call.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.utils.ToastUtils;

/**
 * 拨打电话
 */
public class CallPhoneDialog {
    /**
     * Holds only the most recently shown dialog, and is null once that dialog has been dismissed.
     */
    private static AlertDialog dialog;

    public static void show(final Activity activity, final String phone) {
        if(activity == null){
            return;
        }
        dialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        View view = View.inflate(activity, R.layout.dialog_bottom_call_phone, null);
        TextView showPhone = (TextView) view.findViewById(R.id.tv_dialog_show_phone);
        TextView callPhone = (TextView) view.findViewById(R.id.tv_dialog_call_phone);
        TextView cancel = (TextView) view.findViewById(R.id.tv_dialog_phone_cancel);
        // When phone is null or empty, the text defined in the layout stays in place.
        if (!TextUtils.isEmpty(phone)) {
            showPhone.setText(phone);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // An older dialog that is dismissed after a newer show() must not clear the newer
                // dialog's reference, so only a match is cleared.
                if (dialog == dialogInterface) {
                    dialog = null;
                }
            }
        });

        // The view and layout params are applied after show(), once the AlertDialog has built its
        // window. This lets the view replace the default alert content and lets the sheet span the
        // screen width.
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);


        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed whether or not a number is present.
                if (dialog != null) {
                    dialog.dismiss();
                }

                // An empty number shows a toast instead of launching the dialer.
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show("手机号不能为空");
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
