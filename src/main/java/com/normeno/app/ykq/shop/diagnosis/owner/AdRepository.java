/*
 * Builds the ad-list request and hands it to the DrugStoreApi service made by ApiFactory,
 * returning the Observable that queryAds yields.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AdContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class AdRepository extends BaseModel implements AdContract.Api {
    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static AdRepository create() {
        return new AdRepository();
    }

    @Override
    public Observable<BaseResponseBean<List<AdBean>>> fetchAdList() {
        // The filter values are fixed at tag 3 and status 1, and callers cannot change them.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("tag", 3)
                .put("status", 1);
        // The body and the query map come from the same builder, so queryAds receives one set of
        // fields in both forms.
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).queryAds(params, body);
    }
}
