/*
 * Fetches one page of inquiry messages for an organization. It fills a RequestParams builder and
 * passes the builder's body and map to getInquiryList. The caller gets an unsubscribed Observable
 * of a list.
 */
package com.normeno.app.ykq.shop.diagnosis.repository.message;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.message.MessageListContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc : 问诊消息的列表
 */
public class HomeMessageRepository extends BaseModel implements MessageListContract.Api {

    public static HomeMessageRepository create() {
        return new HomeMessageRepository();
    }

    @Override
    public Observable<BaseResponseBean<List<HomeMessageListBean>>> fetchMessageList(String organSign, int pageNum, int pageSize) {
        // pageNum and pageSize are ints put next to the organSign string. Example: the first page
        // of 10 sends pageNum 1 with pageSize 10, if the server counts pages from 1.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign",organSign);
        builder.put("pageNum",pageNum);
        builder.put("pageSize",pageSize);

        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getInquiryList(paramsMap, requestBody);
    }

}
