/*
 * Fetches owner-side data: the prescription count, package order info for an organization sign,
 * the QR code switch flag and the drugstore QR code. Every method follows one pattern: it builds
 * RequestParams, takes the builder's request body and query map, and passes both to the matching
 * DrugStoreApi call from ApiFactory, returning that call's Observable. Only fetchPackageOrder puts
 * a field; the other methods send an empty builder.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PrescriptionCountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.QRInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerDataContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class OwnerInfoRepository extends BaseModel implements OwnerDataContract.Api {
    public static OwnerInfoRepository create() {
        return new OwnerInfoRepository();
    }

    @Override
    public Observable<BaseResponseBean<PrescriptionCountBean>> fetchPrescriptionCount() {
        // No fields are put, so the request carries only what RequestParams.builder() supplies on
        // its own.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getPrescriptionCount(params, body);
    }

    @Override
    public Observable<BaseResponseBean<PackageOrderInfoBean>> fetchPackageOrder(String organSign) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign", organSign);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).checkPatientPackage(params, body);
    }

    @Override
    public Observable<BaseResponseBean<Boolean>> fetchQrCodeSwitch() {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getQrCodeSwitch(params, body);
    }

    @Override
    public Observable<BaseResponseBean<QRInfoBean>> fetchQrInfo() {
        // This uses the same empty-builder pattern as fetchQrCodeSwitch; only the endpoint and the
        // result type differ.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getDrugstoreQrCode(params,body);
    }
}
