/*
 * Maps each successful API envelope to true and discards its result. A non-success code becomes a
 * BaseException that ends the stream through onError. Requests run on the io scheduler and results
 * arrive on the Android main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 只关心请求是否成功：成功发出 true；code 非成功时以 BaseException 交给 onError
 */
public class BooleanTransformer<T> implements ObservableTransformer<BaseResponseBean<T>, Boolean> {

    @Override
    public ObservableSource<Boolean> apply(Observable<BaseResponseBean<T>> upstream) {
        return upstream.map(response -> {
            if (!response.isSuccess()) {
                throw new BaseException(response.getCode(), response.getMsg());
            }
            return Boolean.TRUE;
        }).compose(SchedulerTransformers.<Boolean>ioToMain());
    }
}
