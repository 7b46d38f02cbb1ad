/*
 * Sends account requests for the signed-in employee: logout and fetching the account view. Each
 * method fills a RequestParams builder, reads its body and query map, and passes both to the
 * DrugStoreApi service from ApiFactory, returning the call's Observable.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeViewAccountBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AccountContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 功能描述：员工相关的接口
 */
public class EmployeeRepository extends BaseModel implements AccountContract.Api {

    /**
     * Returns a new instance on each call.
     */
    public static EmployeeRepository create() {
        return new EmployeeRepository();
    }

    @Override
    public Observable<BaseResponseBean<String>> logout() {
        // Goes to the logout endpoint with no fields put.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).logout(params, body);
    }

    @Override
    public Observable<BaseResponseBean<EmployeeViewAccountBean>> fetchAccount() {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        // accountId is read from the user info held in AppPreferences when fetchAccount runs, so
        // the request follows whichever user is stored at that moment.
        builder.put("accountId",
                AppPreferences.getInstance().getUserInfo().getAccountId());
        // Body and params are read only after the put, so both carry accountId.
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getEmployeeAccount(params, body);
    }
}
