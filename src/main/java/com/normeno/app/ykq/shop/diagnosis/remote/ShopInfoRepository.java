/*
 * Handles login-side requests: logging in with a prepared body, checking the app version, asking
 * for a login verify code and verifying rights. The first three pass caller-built arguments
 * straight to DrugStoreApi, and only fetchRightsVerify builds its own fields with RequestParams.
 */
package com.normeno.app.ykq.shop.diagnosis.remote;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.UserInfoContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class ShopInfoRepository extends BaseModel implements UserInfoContract.Api{

    public static ShopInfoRepository create() {
        return new ShopInfoRepository();
    }

    @Override
    public Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(RequestBody body) {
        // Login goes through loginV2 with the body only and no query map, unlike the builder-based
        // calls.
        return ApiFactory.create(DrugStoreApi.class).loginV2(body);
    }

    @Override
    public Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(Map<String, Object> params) {
        // The version params are a Map of Object values and are passed on as given.
        return ApiFactory.create(DrugStoreApi.class).checkAppVersion(params);
    }

    @Override
    public Observable<BaseResponseBean<String>> sendVerifyCode(RequestBody body) {
        // The login verify code uses getLoginVerifyCode, which is separate from the
        // receiveUpdateVerifyCode endpoint used by the other repositories.
        return ApiFactory.create(DrugStoreApi.class).getLoginVerifyCode(body);
    }

    @Override
    public Observable<BaseResponseBean<RightsVerifyBean>> fetchRightsVerify(int activityType, String organSign) {
        // This builds the same request as RightsRepository.fetchRightsVerify, sending activityType
        // and organSign to verifyRights.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("activityType", activityType)
                .put("organSign", organSign);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).verifyRights(params, body);
    }
}
