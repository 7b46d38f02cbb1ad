/*
 * Gives callers a way to download a file through the DrugStoreApi client. The response body is
 * streamed to a subscriber that the caller supplies. create returns a new helper on each call.
 */
package com.normeno.app.ykq.shop.diagnosis.repository;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.lib.base.BaseModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.ResponseBody;

/**
 * desc : 公用的对象  访问
 */
public class ApiRequestHelper extends BaseModel {

    public static ApiRequestHelper create() {
        return new ApiRequestHelper();
    }

    /**
     * 调用接口下载文件
     */
    public DisposableSubscriber<ResponseBody> downloadFile(String downloadUrl, DisposableSubscriber<ResponseBody> subscriber){
        // Subscribing and delivery both use the IO scheduler, so the subscriber's callbacks run
        // off the main thread and can write the body to storage. subscribeWith returns the same
        // subscriber that was passed in, and the caller disposes it to cancel the download.
        return ApiFactory.create(DrugStoreApi.class).downloadFile(downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(subscriber);
    }


}
