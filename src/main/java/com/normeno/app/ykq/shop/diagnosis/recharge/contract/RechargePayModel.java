/*
 * Builds the three recharge payment requests: the package list, a new pay order for a chosen
 * package, and the result of an order. Each puts its fields into a RequestParams builder and sends
 * them as a JSON body with an empty header map. Each returns the DrugStoreApi call as an
 * Observable that runs on subscription.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge.contract;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayResultBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 充值支付：套餐列表、创建支付单、查询支付结果（门店由请求头确定）
 */
public class RechargePayModel extends BaseModel implements RechargePayContract.RechargePayModel {
    public static RechargePayModel newInstance() {
        return new RechargePayModel();
    }

    @Override
    public Observable<BaseResponseBean<List<RechargePackageBean>>> fetchRechargePackages() {
        // No fields are put, so the body is {}.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getRechargePackages(params, body);
    }

    @Override
    public Observable<BaseResponseBean<PayBean>> createPayOrder(String spuId, String skuId, String invitationCode) {
        // Keys go into the body in put order, for example
        // {"spuId":"s1","skuId":"k1","invitationCode":"abc"}.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("spuId", spuId)
                .put("skuId", skuId)
                .put("invitationCode", invitationCode);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).payOnline(params, body);
    }

    @Override
    public Observable<BaseResponseBean<PayResultBean>> queryPayResult(String orderNo) {
        // Only the order number is sent; the reply's result maps to PayResultBean.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder().put("orderNo", orderNo);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getPayResult(params, body);
    }
}
