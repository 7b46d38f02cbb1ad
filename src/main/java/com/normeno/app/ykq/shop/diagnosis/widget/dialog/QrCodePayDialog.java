/*
 * Shows a bottom payment panel with a QR code image decoded from a base64 string, which may carry
 * a data URI prefix. The dialog and its bitmap live in static fields, so the static dismiss() can
 * close the current panel from elsewhere. The dismiss listener recycles the bitmap and clears both
 * fields, but only for the dialog that is still current. The callback is told about every close.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.image.BitmapUtils;

/**
 * 二维码支付弹窗
 */
public class QrCodePayDialog {
    private static AlertDialog qrCodeDialog;
    /**
     * The bitmap shown by the current dialog; it is recycled and nulled when that dialog is
     * dismissed.
     */
    static Bitmap qrCodeBitmap;

    public static void show(final Activity activity, String payQrCode, final QrCodeCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        qrCodeDialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        // A local copy, so the close button dismisses the dialog it belongs to even after a later
        // show() replaces the static field.
        final AlertDialog thisDialog = qrCodeDialog;
        View view = View.inflate(activity, R.layout.dialog_qrcode_pay, null);

        ImageView closeImageView = (ImageView) view.findViewById(R.id.iv_close_dialog);
        ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.iv_show_qrcode);

        View blankView = view.findViewById(R.id.view_blank);

        // Attaching a listener makes the view clickable, so taps on it are consumed there and do
        // nothing else.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Window window = qrCodeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.share_dialog_animation);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        if (activity != null && !activity.isFinishing()) {
            qrCodeDialog.show();
        }
        qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal, including dialogs that are no longer current, so
                // callback must be non-null.
                callback.onClosed();
                // An earlier dialog closing leaves the newer one's bitmap and reference alone.
                if (dialog != qrCodeDialog) {
                    return;
                }
                if (qrCodeBitmap != null) {
                    qrCodeBitmap.recycle();
                    qrCodeBitmap = null;
                }

                if (qrCodeDialog != null) {
                    qrCodeDialog = null;
                }
            }
        });

        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses a fixed 380dp width instead of full width. Because dimAmount is 0 below, the dim
        // flag darkens nothing.
        layoutParams.width = DensityUtils.dp2px(380.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.horizontalMargin = -30;
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);

        // With a null or empty string, no bitmap is decoded and the image view stays empty.
        if (!TextUtils.isEmpty(payQrCode)) {
            // 处理二维码图片，以免客户端无法解码
            if (payQrCode.startsWith("data:image/png;base64,") || payQrCode.startsWith("data:image/*;base64,")
                    || payQrCode.startsWith("data:image/jpg;base64,") || payQrCode.startsWith("data:image/jpeg;base64,")) {
                // Keeps the text after the first comma; for example, "data:image/png;base64,AAAA"
                // becomes "AAAA". Strings with other prefixes reach the decoder unchanged.
                payQrCode = payQrCode.split(",")[1];
            }

            qrCodeBitmap = BitmapUtils.base64ToBitmap(payQrCode);
            qrCodeImageView.setImageBitmap(qrCodeBitmap);
        }

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisDialog.dismiss();
            }
        });
    }

    public interface QrCodeCallback {
        void onClosed();
    }

    /**
     * Closes the current panel if it is showing. Any exception thrown while dismissing is printed
     * and swallowed.
     */
    public static void dismiss() {
        try {
            if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                qrCodeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
