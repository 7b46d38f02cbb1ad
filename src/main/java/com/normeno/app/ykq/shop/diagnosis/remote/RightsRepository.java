/*
 * Checks and binds rights for an organization sign. fetchRightsVerify sends activityType and
 * organSign to verifyRights, and submitRights adds rightType and sends to bindRights. Both methods
 * read the builder's body and query map after all puts, so both forms carry every field.
 */
package com.normeno.app.ykq.shop.diagnosis.remote;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.RightsContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class RightsRepository extends BaseModel implements RightsContract.Api {


    public static RightsRepository create() {
        return new RightsRepository();
    }

    @Override
    public Observable<BaseResponseBean<RightsVerifyBean>> fetchRightsVerify(int activityType, String organSign) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        // activityType is put as an int here, while submitRights takes it as a String; the
        // builder's put accepts both types.
        builder.put("activityType", activityType)
                .put("organSign", organSign);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).verifyRights(params, body);
    }

    @Override
    public Observable<BaseResponseBean<String>> submitRights(String organSign, String activityType, String rightType) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("organSign", organSign)
                .put("activityType", activityType).put("rightType", rightType);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).bindRights(params, body);
    }
}
