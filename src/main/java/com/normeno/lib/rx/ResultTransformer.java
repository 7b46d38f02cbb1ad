/*
 * Unwraps result from each successful API envelope and throws BaseException with the response's
 * code and msg otherwise. It then subscribes on io and delivers on the main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 取出接口返回的 result；code 非成功时以 BaseException 交给 onError
 */
public class ResultTransformer<T> implements ObservableTransformer<BaseResponseBean<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseResponseBean<T>> upstream) {
        return upstream.map(response -> {
            if (!response.isSuccess()) {
                throw new BaseException(response.getCode(), response.getMsg());
            }
            // In RxJava 2 a null returned from map is signalled as a NullPointerException, not as
            // a value.
            return response.getResult();
        }).compose(SchedulerTransformers.<T>ioToMain());
    }
}
