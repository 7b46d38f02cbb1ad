/*
 * Collects Rx subscriptions in one CompositeDisposable so that a single dispose() cancels all of
 * them. After that, anything added is disposed at once.
 */
package com.normeno.lib.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 统一管理网络请求的订阅，解绑时一并取消
 */
public class DisposableManager {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void dispose() {
        disposables.dispose();
    }
}
