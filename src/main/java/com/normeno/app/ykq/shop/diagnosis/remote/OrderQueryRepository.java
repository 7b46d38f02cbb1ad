/*
 * Forwards caller-built params and body to send a verify code or change a password. The type
 * argument chooses between the forgot-password and update-password endpoints.
 */
package com.normeno.app.ykq.shop.diagnosis.remote;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.contract2.UploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class OrderQueryRepository extends BaseModel implements UploadContract.Api {


    /**
     * Returns a new instance on each call.
     */
    public static OrderQueryRepository create() {
        return new OrderQueryRepository();
    }


    @Override
    public Observable<BaseResponseBean<String>> sendVerifyCode(Map<String, String> params, RequestBody body) {
        return ApiFactory.create(DrugStoreApi.class).receiveUpdateVerifyCode(params, body);
    }

    /**
     * type selects the endpoint: 0 goes to forgotPassword, and any other value, such as 1 or -1,
     * goes to updatePassword.
     */
    @Override
    public Observable<BaseResponseBean<String>> changePassword(Map<String, String> params, RequestBody body, int type) {
        if (type == 0) {
            return ApiFactory.create(DrugStoreApi.class).forgotPassword(params, body);
        } else {
            return ApiFactory.create(DrugStoreApi.class).updatePassword(params, body);
        }
    }

}
