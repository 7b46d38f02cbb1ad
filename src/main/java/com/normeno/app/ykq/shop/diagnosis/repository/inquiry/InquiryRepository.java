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

import io.reactivex.q;

import java.util.Map;

import okhttp3.ab;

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
     * @param pageSize
     * @param pageNum
     * @param msgFlag
     * @return
     */
    @Override
    public q<BaseResponseBean<ChatHistoryBean>> sendInquiryMessage(String msgFrom, String msgTo, long endTime, int pageSize, String pageNum, String msgFlag) {
        RequestParams.RequestParamsBuilder requestParams = RequestParams.newBuilder()
                .add("msgFrom", msgFrom)
                .add("msgTo", msgTo)
                .add("endTime", endTime)
                .add("pageNum", pageSize)
                .add("pageSize", pageNum)
                .add("inquiryId", msgFlag)
                .add("sourceType", "1")
                ;
        ab requestBody = requestParams.getRequestBody();
        Map<String, String> params = requestParams.getParams();
        // Unlike the other calls, the body is passed first and the params second.
        return ApiFactory.create(DrugStoreApi.class).getChatHistory(requestBody, params);
    }

    /**
     * 获取问诊 详情
     * @param bizId b
     * @return
     */
    @Override
    public q<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String inquiryCode, String bizId) {
        RequestParams.RequestParamsBuilder builder = RequestParams.newBuilder();
        builder.add("organSign",inquiryCode);
        builder.add("inquiryId",bizId);

        ab requestBody = builder.getRequestBody();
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
    public q<BaseResponseBean<RatingStarBean>> fetchRatingStar(String drugstoreId, String bizId) {
        RequestParams.RequestParamsBuilder builder = RequestParams.newBuilder();
        builder.add("drugstoreId",drugstoreId);
        builder.add("bizId",bizId);


        ab requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getRatingStar(paramsMap,requestBody);
    }

    @Override
    public q<BaseResponseBean<Boolean>> checkInquiry(String drugstoreId, String bizId, int pos) {
        RequestParams.RequestParamsBuilder builder = RequestParams.newBuilder();
        builder.add("drugstoreId",drugstoreId);
        builder.add("star",pos);
        builder.add("bizId",bizId);


        ab requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).saveRatingStar(paramsMap,requestBody);
    }

}
