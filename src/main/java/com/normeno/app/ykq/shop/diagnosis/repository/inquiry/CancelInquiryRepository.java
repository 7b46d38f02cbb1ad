/*
 * Sends a cancellation reason for one inquiry and returns the server's string result as an
 * Observable. The request is not started here, and no scheduling is applied.
 */
package com.normeno.app.ykq.shop.diagnosis.repository.inquiry;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.inquiry.ChatStatusContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 取消问诊
 */
public class CancelInquiryRepository extends BaseModel implements ChatStatusContract.Api {

    public static CancelInquiryRepository create() {
        return new CancelInquiryRepository();
    }

    @Override
    public Observable<BaseResponseBean<String>> updateCancelInfo(String inquiryId, String cancelInfo) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        // The inquiry id goes out under the key inquiryRecordGuid; the server sees that key, not
        // inquiryId.
        builder.put("inquiryRecordGuid",inquiryId);
        builder.put("cancelInfo",cancelInfo);

        // The body and the map both come from the one builder, so they carry the same two entries
        // as they were put.
        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).updateCancelInfo(paramsMap, requestBody);
    }

}
