/*
 * Pairs sending a verify code and binding a phone with view callbacks. Both calls take a header
 * map and a prebuilt okhttp request body, so callers set headers and encode fields themselves.
 * Neither String payload is handed to the view.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public interface OwnerUploadContract {
    interface Api {

        Observable<BaseResponseBean<String>> sendVerifyCode(Map<String, String> headerMap, RequestBody body);

        /**
         * Same signature as sendVerifyCode; the two differ only in the call they make.
         */
        Observable<BaseResponseBean<String>> bindPhone(Map<String, String> headerMap, RequestBody body);
    }

    interface View extends MvpActivityView {

        void onPhoneBound();
        void onVerifyCodeSent();

    }
}
