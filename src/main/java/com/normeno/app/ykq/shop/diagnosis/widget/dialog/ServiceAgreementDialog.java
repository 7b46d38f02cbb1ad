/*
 * Shows a non-cancelable agreement prompt. Two bracketed titles in its text become coloured,
 * underline-free links, each opening its agreement page in a web view. Confirming records in
 * preferences that the agreement was shown; declining finishes every activity on the stack and
 * ends the process.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;
import com.normeno.lib.common.ActivityStack;

/**
 * 用户协议对话框
 */
public class ServiceAgreementDialog {
    public static void show(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppTheme).create();
        View view = View.inflate(activity, R.layout.dialog_service_agreement, null);

        TextView contentText = (TextView) view.findViewById(R.id.tv_service_agreement);

        // Both titles must occur in the string resource. indexOf takes the first occurrence of
        // each, and each span runs from that index to the index plus the title's length.
        String content = activity.getResources().getText(R.string.service_agreement).toString();
        int privacyPolicyIndex = content.indexOf("《隐私协议》");
        int userAgreementIndex = content.indexOf("《服务协议》");
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(createColorSpan(), privacyPolicyIndex, privacyPolicyIndex + "《隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(createColorSpan(), userAgreementIndex, userAgreementIndex + "《服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView would not pass taps through to the
        // ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // Each title carries two spans over the same range: the colour span set above and the
        // clickable span set here.
        builder.setSpan(new PrivacyPolicySpan(), privacyPolicyIndex, privacyPolicyIndex + "《隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UserAgreementSpan(), userAgreementIndex, userAgreementIndex + "《服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight keeps a tapped link from being painted with the default
        // selection colour.
        contentText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        contentText.setText(builder);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        // The back key and outside taps are both disabled, so the two buttons are the only way to
        // close the dialog.
        dialog.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        window.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        view.findViewById(R.id.tv_service_agreement_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 标记已显示协议
                AppPreferences.getInstance().setAgreementShown();
            }
        });

        view.findViewById(R.id.tv_service_agreement_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 结束应用
                ActivityStack.getInstance().finishAllActivities();
                // This runs after every activity on the stack has been finished, and ends the
                // process outright.
                System.exit(0);
            }
        });
    }


    /**
     * Built from the application's resources, so it needs no activity. A new span is returned on
     * each call because setting one instance twice on a builder moves it instead of adding a
     * second copy.
     */
    public static ForegroundColorSpan createColorSpan() {
        return new ForegroundColorSpan(MyApplication.getInstance().getResources().getColor(
                R.color.color_007AFF));
    }

    /**
     * Opens the page with query num=1 in the token-carrying web view, started from the application
     * context. The sibling span does the same with num=0.
     */
    private static class UserAgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            WebViewActivity.startWithToken(MyApplication.getInstance(), WebUrls.serviceAgreementUrl + "?num=1&source=1",
                    "晨光医助用户服务协议", true);
        }

        /**
         * The super call is skipped, so the text keeps the colour span's colour and gets no
         * underline instead of the default link styling.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private static class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            WebViewActivity.startWithToken(MyApplication.getInstance(), WebUrls.serviceAgreementUrl + "?num=0&source=1",
                    "晨光医助隐私政策", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Like the other span, this drops the underline and leaves the colour span's colour in
            // place.
            ds.setUnderlineText(false);
        }
    }
}
