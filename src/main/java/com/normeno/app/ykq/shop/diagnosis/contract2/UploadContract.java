package com.normeno.app.ykq.shop.diagnosis.contract2;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Contract for the verify code and password change with custom headers.
 */
public interface UploadContract {
    interface Api {
        Observable<BaseResponseBean<String>> sendVerifyCode(Map<String, String> headerMap, RequestBody body);

        /**
         * modifyType 0 recovers a forgotten password; any other value changes it.
         */
        Observable<BaseResponseBean<String>> changePassword(Map<String, String> headerMap,  RequestBody body, int modifyType);

    }

    interface View extends MvpActivityView {

        void onVerifyCodeSent();

        void onPasswordChanged();
    }
}
