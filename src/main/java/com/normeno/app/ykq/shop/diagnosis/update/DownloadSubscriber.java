package com.normeno.app.ykq.shop.diagnosis.update;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

/**
 * @自述: 下载文件监听
 */
public abstract class DownloadSubscriber extends io.reactivex.subscribers.DisposableSubscriber {
    private String fileName;

    public DownloadSubscriber(String fileName) {
        this.fileName = fileName;
    }

    @SuppressLint("CheckResult")
    public void download(ResponseBody body) {
        FileDownloader downloader = new FileDownloader();
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, int progress, boolean isDone, String filePath) {
                // Each call builds its own one-item stream. Its job is to move the callback to the
                // main thread, because the writing loop runs on the thread that delivered onNext.
                Observable.just(progress)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dispatchProgress(bytesRead, contentLength, progress, isDone, filePath));
            }

            /**
             * get the notification to update the progress
             *
             * @param bytesRead     read bytes
             * @param contentLength none-gzip file size
             * @param progress      progress
             * @param isDone        if done
             * @param filePath      the file apk path
             * @return result
             */
            private Consumer<Integer> dispatchProgress(long bytesRead, long contentLength, int progress, boolean isDone, String filePath) {
                return new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        // The captured arguments are forwarded and the emitted Integer is ignored;
                        // the int progress widens to the float parameter.
                        DownloadSubscriber.this.onProgress(bytesRead, contentLength, progress, isDone, filePath);
                    }
                };
            }
        };
        // Blocks until the whole body is written or fails; a failed write gives no isDone
        // callback.
        downloader.downloadFile(body, fileName, downloadListener);
    }

    @Override
    public void onNext(Object o) {
        // Every item must be a ResponseBody, or the cast throws.
        download((ResponseBody) o);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        // Only prints; subclasses override this to show the failure.
        t.printStackTrace();
    }

    /**
     * run in the Main Thread
     *
     * @param bytesRead     已下载
     * @param contentLength 总量
     * @param progress      进度
     * @param isDone        是否完成
     * @param filePath      文件路径
     */
    public abstract void onProgress(long bytesRead, long contentLength, float progress, boolean isDone, String filePath);
}
