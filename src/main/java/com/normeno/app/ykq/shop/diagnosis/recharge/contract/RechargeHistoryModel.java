/*
 * Requests the store's recharge history. The builder gets no fields, so the body is the empty JSON
 * object {} and the header map is empty. Everything that identifies the request comes from the
 * headers HeaderInterceptor adds.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge.contract;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 充值记录：门店已开通的服务（门店由请求头确定）
 */
public class RechargeHistoryModel extends BaseModel implements RechargeHistoryContract.RechargeHistoryModel {
    public static RechargeHistoryModel newInstance() {
        return new RechargeHistoryModel();
    }

    @Override
    public Observable<BaseResponseBean<List<RechargeHistoryBean>>> fetchRechargeHistory() {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        // The returned Observable sends nothing until it is subscribed.
        return ApiFactory.create(DrugStoreApi.class).getRechargeHistory(params, body);
    }
}
