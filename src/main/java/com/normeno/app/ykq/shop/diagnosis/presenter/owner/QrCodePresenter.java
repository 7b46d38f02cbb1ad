/*
 * Downloads an image from a URL, adds it to the device gallery and reports the outcome with
 * toasts. The download runs through ApiRequestHelper with an anonymous DownloadSubscriber. When
 * the download reports it is finished, the file at the given path is inserted into MediaStore and
 * announced to the media scanner. On failure, the code switches to the Android main thread before
 * showing a toast. The view type is BaseOwnerContract and the model an OwnerBasicRepository, but
 * saveQrImage uses neither of them.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.BaseOwnerContract;
import com.normeno.app.ykq.shop.diagnosis.repository.ApiRequestHelper;
import com.normeno.app.ykq.shop.diagnosis.owner.OwnerBasicRepository;
import com.normeno.app.ykq.shop.diagnosis.update.DownloadSubscriber;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;

public class QrCodePresenter extends BasePresenter<Object, BaseOwnerContract> {

    public static QrCodePresenter newInstance() {
        return new QrCodePresenter();
    }

    @Override
    protected OwnerBasicRepository createModel() {
        return OwnerBasicRepository.create();
    }

    public void saveQrImage(String url){
        // The same file name is given to DownloadSubscriber here and used as the gallery title in
        // insertImage below.
        ApiRequestHelper.create().downloadFile(url, new DownloadSubscriber("lzwzqr.png") {
            @Override
            public void onProgress(long totalSize, long usedSize, float progress, boolean finish,String path) {
                // Progress calls made before the download finishes do nothing; only the call that
                // reports finish saves the image and notifies.
                if (finish) {
                    ToastUtils.show("保存成功");
                    // Add the downloaded image to the system gallery
                    try {
                        // insertImage reads the file at path into the system image store and
                        // throws FileNotFoundException if the file is not there. That failure is
                        // only printed, and the scan broadcast below still runs.
                        MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), path, "lzwzqr.png", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the file through its file URI so that it
                    // appears in gallery apps.
                    MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                }
            }

            // The Disposable returned by subscribe is dropped, which is what the CheckResult lint
            // suppression allows.
            @SuppressLint("CheckResult")
            @Override
            public void onError(Throwable e) {
                // The emitted 1 is only a carrier value; the chain exists so that the toast is
                // shown on the main thread whatever thread onError is called on.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> showDownloadError(integer));
            }

            // The Integer argument is ignored.
            private void showDownloadError(Integer s) {
                ToastUtils.show("下载失败");
            }
        });
    }
}
