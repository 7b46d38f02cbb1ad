/*
 * Shows the update dialog for a VersionInfo and drives the download and install of the new APK.
 * Pressing update requests storage permission, then checks the network type: on Wi-Fi it
 * downloads, and on mobile data it first asks for confirmation in a second dialog. Download
 * progress moves the progress bar, and on completion the install button replaces it and launches
 * the package installer for the saved file. The views stored by show() are used later by the
 * download callbacks, so show() must run before downloadApk().
 */
package com.normeno.app.ykq.shop.diagnosis.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.repository.ApiRequestHelper;
import com.normeno.app.ykq.shop.diagnosis.util.PermissionDialogs;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

/**
 * @包名: com.normeno.app.ykq.shop.diagnosis.update
 * @自述: 更新信息展示
 */

public class UpdateManager {
    //Context
    private final Activity activity;
    /**
     * These are reassigned from a newly inflated layout on every show() call, so callbacks always
     * update the most recently shown dialog.
     */
    private ProgressBar progressBar;
    private TextView updateButton;
    private TextView installButton;
    /**
     * Set only by the completion callback, which is also the point where the install button
     * becomes visible.
     */
    private String apkPath;
    private DialogBuilder noticeDialog;
    /**
     * Cleared by dismissDialog, so a later dismiss call does nothing.
     */
    private AlertDialog dialog;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 强制更新提示 非强制更新 下载
     *
     * @param info          版本信息
     * @param isImmediately 立即下载更新
     */
    public void show(VersionInfo info, boolean isImmediately) {
        // Showing a dialog on a finished or destroyed activity would fail, so nothing is shown
        // then.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NoTitleDialog);
        View updateView = View.inflate(activity, R.layout.dialog_update_notice, null);
        TextView versionNameView = updateView.findViewById(R.id.tv_version_name);
        TextView updateContentView = updateView.findViewById(R.id.tv_update_content);
        ImageView closeView = updateView.findViewById(R.id.iv_close_dialog);
        updateButton = updateView.findViewById(R.id.tv_update_now);
        installButton = updateView.findViewById(R.id.tv_install_now);
        progressBar = updateView.findViewById(R.id.update_progressBar);
        builder.setView(updateView);
        dialog = builder.create();
        versionNameView.setText("V" + info.getAppVersion());
        //语义化换行
        updateContentView.setText(info.getAppVersionDescription().replaceAll("\\\\n", " \n "));

        // A forced update hides the close view, so the dialog has no close control of its own.
        if (info.isForceUpdate()) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(this::onCloseClick);
        updateButton.setOnClickListener(v -> requestStoragePermission(info, v));
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(apkPath, activity);
            }
        });

        dialog.setOnCancelListener(this::onCancel);

        // With both settings off, neither the back key nor an outside touch closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // This path skips the permission and network checks; onContinueClick uses it after the
        // user accepts mobile data use.
        if (isImmediately) {
            downloadApk(info);
        }
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void requestStoragePermission(VersionInfo info, View v) {
        RxPermissions permissions = new RxPermissions(activity);
        // requestEach emits one Permission result per requested permission, here only one.
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> onPermissionResult(info, permission));
    }

    private void onPermissionResult(VersionInfo info, Permission permission) {
        // A denial where a rationale can still be shown gets a toast; a denial without one
        // (permanent) opens the permission-denied dialog instead.
        if (permission.granted) {
            checkNetworkAndUpdate(info);
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.show(activity.getString(R.string.please_open_storage_permission));
        } else {
            PermissionDialogs.showPermissionDeniedDialog(activity, activity.getString(R.string.storage_permission_name), false);
        }
    }

    private void onCancel(DialogInterface dialog) {
        dismissDialog();
    }

    private void checkNetworkAndUpdate(VersionInfo info) {
        // Any value other than 0, 1 or -1 does nothing.
        switch (NetworkUtils.getNetworkType(activity)) {
            case 0: // 非WiFi网络
                // The update dialog is closed before the warning appears; continuing rebuilds it
                // through show(info, true).
                dismissDialog();
                showMobileDataWarning(info);
                break;
            case 1: // WiFi网络
                downloadApk(info);
                break;
            case -1: // 无网络
                ToastUtils.show(activity.getString(R.string.empty_network_error));
                break;
            default:
                break;
        }
    }

    /**
     * 提示非WiFi网络 是否继续更新
     *
     * @param info 版本信息
     */
    private void showMobileDataWarning(VersionInfo info) {
        // Stops a second warning dialog from stacking on one that is still showing.
        if (noticeDialog != null && noticeDialog.getDialog() != null && noticeDialog.getDialog().isShowing()) {
            return;
        }
        noticeDialog = new DialogBuilder(activity, null, false);
        noticeDialog.showTitle(false);
        noticeDialog.setCenteredContent("\u975ewifi\u73af\u5883\uff0c\u66f4\u65b0\u5c06\u6d88\u8017\u60a8\u7684\u6570\u636e\u6d41\u91cf!\uff1f");
        noticeDialog.setRightButtonTextColor(ResUtils.getColor(activity, R.color.color_007AFF));
        noticeDialog.setLeftButton("\u7ee7\u7eed\u66f4\u65b0", v -> onContinueClick(info, v)).show();
        noticeDialog.setRightButton("\u6682\u4e0d\u66f4\u65b0", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, declining reopens the update dialog without starting a
                // download. Otherwise no update dialog remains, since it was dismissed before this
                // warning appeared.
                if (!info.isForceUpdate()) {
                    noticeDialog.dismiss();
                } else {
                    noticeDialog.dismiss();
                    show(info, false);
                }
            }
        }).show();
    }

    private void onContinueClick(VersionInfo info, View v) {
        noticeDialog.dismiss();
        // Passing true makes the rebuilt dialog start downloading at once, with no further checks.
        show(info, true);
    }

    private void downloadApk(VersionInfo info) {
        // The update button is hidden while downloading, so it cannot start a second download.
        progressBar.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.GONE);
        //下载apk
        ApiRequestHelper.create().downloadFile(info.getAppDownloadUrl(), new DownloadSubscriber("lm.apk") {
            @Override
            public void onProgress(long bytesRead, long contentLength, float progress, boolean done, String path) {
                // DownloadSubscriber delivers this on the main thread, so the views can be changed
                // directly.
                progressBar.setProgress((int) progress);
                // The stored path is what the install button later passes to installApk.
                if (done) {//安装apk
                    apkPath = path;
                    progressBar.setVisibility(View.GONE);
                    updateButton.setVisibility(View.GONE);
                    installButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            @SuppressLint("CheckResult")
            public void onError(Throwable throwable) {
                // Android allows view changes only on the main thread, so the failure handling is
                // moved there first.
                Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showDownloadFailed);
            }

            // Restores the update button so the user can retry the download.
            private void showDownloadFailed(Integer integer) {
                ToastUtils.show("\u4e0b\u8f7d\u5b89\u88c5\u5305\u5931\u8d25");
                progressBar.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void installApk(String apkPath, Context mContext) {
        File file = new File(apkPath);
        // File.length() returns 0 for a missing file, so a missing, empty or non-regular file
        // closes the dialog without starting an install.
        if (file.length() <= 0 || !file.exists() || !file.isFile()) {
            dismissDialog();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(mContext, "com.normeno.app.ykq.shop.diagnosis.fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            apkUri = Uri.parse("file://" + apkPath);
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Required when the activity is started from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
