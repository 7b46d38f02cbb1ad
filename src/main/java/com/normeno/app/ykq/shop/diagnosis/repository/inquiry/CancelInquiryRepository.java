package com.normeno.app.ykq.shop.diagnosis.repository.inquiry;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.inquiry.ChatStatusContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.q;

import java.util.Map;

import okhttp3.ab;

/**
 * 取消问诊
 */
public class CancelInquiryRepository extends BaseModel implements ChatStatusContract.Api {

    public static CancelInquiryRepository create() {
        return new CancelInquiryRepository();
    }

    @Override
    public q<BaseResponseBean<String>> fetchChatStatus(String bizId, String cancelInfo) {
        RequestParams.RequestParamsBuilder builder = RequestParams.newBuilder();
        builder.add("inquiryRecordGuid",bizId);
        builder.add("cancelInfo",cancelInfo);

        ab requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).updateCancelInfo(paramsMap, requestBody);
    }

}
