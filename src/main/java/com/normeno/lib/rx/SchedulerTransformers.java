/*
 * Shared thread switch for the response transformers: upstream work subscribes on the io pool, and
 * callbacks are observed on the Android main thread.
 */
package com.normeno.lib.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：io 线程执行，主线程回调
 */
public class SchedulerTransformers {

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
