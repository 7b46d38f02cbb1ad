/*
 * Serves the waiting room: it reads inquiry details and the queue detail for one patient and room,
 * and cancels a queued inquiry. Each method fills a RequestParams builder, then passes the body
 * and the map from that builder to one DrugStoreApi call. The caller gets an unsubscribed
 * Observable to schedule and subscribe to.
 */
package com.normeno.app.ykq.shop.diagnosis.repository.inquiry;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.WaitingContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc : 候诊室
 */
public class WaitingRoomRepository extends BaseModel implements WaitingContract.Api {

    public static WaitingRoomRepository create() {
        return new WaitingRoomRepository();
    }

    /**
     * 获取问诊 详情
     * @param inquiryId
     * @return
     */
    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String organSign, String inquiryId) {
        // Matches InquiryRepository.fetchInquiryInfo, using the same keys and the same
        // getInquiryInfo call.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign",organSign);
        builder.put("inquiryId",inquiryId);

        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getInquiryInfo(paramsMap, requestBody);
    }

    @Override
    public Observable<BaseResponseBean<WaitingDetailBean>> fetchWaitingDetail(String organSign,String patientGuid,String roomNumber) {
        // Puts three keys: organSign, patientGuid and roomNumber, each passed as given.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign",organSign);
        builder.put("patientGuid",patientGuid);
        builder.put("roomNumber",roomNumber);

        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getWaitingDetail(paramsMap, requestBody);
    }

    /**
     * 取消排队 取消问诊
     * @param roomNumber
     * @param inquiryId
     * @param patientGuid
     * @return
     */
    @Override
    public Observable<BaseResponseBean<String>> cancelWaiting(String roomNumber, String inquiryId, String patientGuid) {
        // The inquiry id is sent as inquiryRecordGuid, the same key CancelInquiryRepository uses.
        // The call goes to cancelInquiry, not updateCancelInfo.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("patientGuid",patientGuid);
        builder.put("inquiryRecordGuid",inquiryId);
        builder.put("roomNumber",roomNumber);

        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> paramsMap = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).cancelInquiry(paramsMap, requestBody);
    }
}
