/*
 * Shows the dialog that follows a denied permission. Its right button opens this app's page in the
 * system settings so the user can grant the permission there.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.widgets.dialog.DialogBuilder;

/**
 * 权限被拒后的提示框
 */
public class PermissionDialogs {

    /**
     * Tells the user which permission is missing and offers the app's settings page; with
     * showLeft false there is no cancel button.
     */
    public static void showPermissionDeniedDialog(final Activity activity, String permissionStr, boolean showLeft) {
        // The dialog is final so the button lambdas can reach it.
        final DialogBuilder dialog = new DialogBuilder(activity, null, showLeft);
        dialog.setContent(permissionStr + "权限，请到 “应用信息 -> 权限” 中授予！");
        dialog.showTitle(false);
        dialog.setRightButtonTextColor(activity.getResources().getColor(R.color.colorAccent));
        dialog.setRightButtonBold();
        if (showLeft) {
            // Cancel only dismisses the dialog; nothing is reported back to the caller.
            dialog.setLeftButton("取消", v -> dialog.dismiss());
        } else {
            dialog.showLeftButton(false);
        }
        dialog.setRightButton("去授权", v -> openAppSettings(activity)).show();
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects this app's details page rather than the general settings list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK runs settings in its own task. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
        // screen out of the back stack and the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
