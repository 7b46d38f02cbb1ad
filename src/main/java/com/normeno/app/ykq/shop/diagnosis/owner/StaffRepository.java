/*
 * Passes caller-built params and body straight to two DrugStoreApi endpoints, one to send a verify
 * code and one to bind a phone, and builds no fields itself.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerUploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class StaffRepository extends BaseModel implements OwnerUploadContract.Api {

    /**
     * Returns a new instance on each call.
     */
    public static StaffRepository create() {
        return new StaffRepository();
    }


    @Override
    public Observable<BaseResponseBean<String>> sendVerifyCode(Map<String, String> params, RequestBody body) {
        // Shares the receiveUpdateVerifyCode endpoint with OrderQueryRepository.sendVerifyCode.
        return ApiFactory.create(DrugStoreApi.class).receiveUpdateVerifyCode(params, body);
    }

    /**
     * Binding maps to the setPhone endpoint, and nothing is added here, so every field the
     * endpoint needs must already be in params or body.
     */
    @Override
    public Observable<BaseResponseBean<String>> bindPhone(Map<String, String> params, RequestBody body) {
        return ApiFactory.create(DrugStoreApi.class).setPhone(params, body);
    }
}
