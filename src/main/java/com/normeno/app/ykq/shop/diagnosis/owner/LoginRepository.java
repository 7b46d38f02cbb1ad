/*
 * Sends a request to change the account name, posting the new name together with the password
 * through DrugStoreApi.updateAccountName and returning its Observable.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerStatusContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class LoginRepository extends BaseModel implements OwnerStatusContract.Api {
    public static LoginRepository create() {
        return new LoginRepository();
    }


    @Override
    public Observable<BaseResponseBean<String>> updateAccountName(String accountName, String password) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        // Both values are put exactly as given, with no check here for null or empty strings.
        builder.put("accountName", accountName).put("password", password);
        // Body and params are read after both puts, so each form carries both fields.
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).updateAccountName(params, body);
    }
}
