package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerUploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.q;

import java.util.Map;

import okhttp3.ab;

/**
 * Both methods pass the caller's params and body through without adding fields.
 */
public class StaffRepository extends BaseModel implements OwnerUploadContract.Api {

    public static StaffRepository create() {
        return new StaffRepository();
    }


    @Override
    public q<BaseResponseBean<String>> uploadOwnerInfo(Map<String, String> params, ab body) {
        // Shares the receiveUpdateVerifyCode endpoint with OrderQueryRepository.uploadFile.
        return ApiFactory.create(DrugStoreApi.class).receiveUpdateVerifyCode(params, body);
    }

    @Override
    public q<BaseResponseBean<String>> updateOwnerInfo(Map<String, String> params, ab body) {
        return ApiFactory.create(DrugStoreApi.class).setPhone(params, body);
    }
}
