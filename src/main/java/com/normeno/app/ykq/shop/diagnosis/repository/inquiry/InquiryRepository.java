/*
 * Loads inquiry data for the chat screen: paged chat history, inquiry details, and reading and
 * saving a star rating. Each method fills a RequestParams builder, takes both a request body and a
 * string map from it, and passes both to one DrugStoreApi call. The Observable comes back
 * unsubscribed, so the caller picks the threads and starts the request. create returns a new
 * instance each time, and no state is shared between calls.
 */
package com.normeno.app.ykq.shop.diagnosis.repository.inquiry;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.InquiryContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc : 问诊 详情 获取 聊天数据
 */
public class InquiryRepository extends BaseModel implements InquiryContract.Api {

    public static InquiryRepository create() {
        return new InquiryRepository();
    }


    /**
     * 请求聊天记录
     * @param msgFrom
     * @param msgTo
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @param inquiryId
     * @return
     */
    @Override
    public Observable<BaseResponseBean<ChatHistoryBean>> fetchChatHistory(String msgFrom, String msgTo, long endTime, int pageNum, String pageSize, String inquiryId) {
        // Six caller values go in, plus sourceType, which is always the string "1". endTime is a
        // long and pageNum an int, while pageSize arrives as a string. Example: page 2 of 20
        // messages before a given time sends pageNum 2 and pageSize "20".
        RequestParams.RequestParamsBuilder requestParams = RequestParams.builder()
                .put("msgFrom", msgFrom)
                .put("msgTo", msgTo)
                .put("endTime", endTime)
                .put("pageNum", pageNum)
                .put("pageSize", pageSize)
                .put("inquiryId", inquiryId)
                .put("sourceType", "1")
                ;
        // getChatHistory takes the body first and the map second, the reverse of every other call
        // in this file; keep this order when changing it.
        RequestBody requestBody = requestParams.getRequestBody();
        Map<String, String> params = requestParams.getParams();
        return ApiFactory.create(DrugStoreApi.class).getChatHistory(requestBody, params);
    }

    /**
     * 获取问诊 详情
     * @param inquiryId
     * @return
     */
    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String organSign, String inquiryId) {
        // Sends organSign and inquiryId through the same endpoint and keys as
        // WaitingRoomRepository.fetchInquiryInfo.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign",organSign);
        builder.put("inquiryId",inquiryId);

        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getInquiryInfo(paramsMap, requestBody);
    }

    /**
     * 评分 是否可以
     * @param drugstoreId
     * @param bizId
     * @return
     */
    @Override
    public Observable<BaseResponseBean<RatingStarBean>> fetchRatingStar(String drugstoreId, String bizId) {
        // Only the drugstore and business ids are sent; the returned RatingStarBean carries the
        // result.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("drugstoreId",drugstoreId);
        builder.put("bizId",bizId);


        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getRatingStar(paramsMap,requestBody);
    }

    @Override
    public Observable<BaseResponseBean<Boolean>> saveRatingStar(String drugstoreId, String bizId, int star) {
        // The star value is an int put between the two ids, and nothing here checks its range
        // before sending.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("drugstoreId",drugstoreId);
        builder.put("star",star);
        builder.put("bizId",bizId);


        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).saveRatingStar(paramsMap,requestBody);
    }

}
