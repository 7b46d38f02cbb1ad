package com.normeno.app.ykq.shop.diagnosis.repository;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.PharmacyContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * desc : 新版本升级 获取 机构
 */
public class ShopRepository extends BaseModel implements PharmacyContract.Api {

    /**
     * Each call returns a fresh instance, and no state is shared.
     */
    public static ShopRepository create() {
        return new ShopRepository();
    }


    @Override
    public Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(Map<String, Object> params) {
        return ApiFactory.create(DrugStoreApi.class)
                .checkAppVersion(params);
    }

    /**
     * The organ sign is sent under the key "organSign".
     */
    @Override
    public Observable<BaseResponseBean<DrugStoreBean>> fetchDrugStore(String organSign) {
        RequestParams.RequestParamsBuilder requestBuilder = RequestParams.builder().put("organSign",organSign);
        // Take the body and params from the same builder, so both carry the added fields.
        RequestBody requestBody = requestBuilder.getRequestBody();
        Map<String, String> params = requestBuilder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getDrugStoreByEmid(params,requestBody);
    }

    @Override
    public Observable<BaseResponseBean<PackageOrderInfoBean>> fetchPackageOrder(String organSign) {
        RequestParams.RequestParamsBuilder build = RequestParams.builder();
        build.put("organSign",organSign);
        RequestBody requestBody = build.getRequestBody();
        Map<String, String> params = build.getParams();
        return ApiFactory.create(DrugStoreApi.class).checkPatientPackage(params,requestBody);
    }


}
