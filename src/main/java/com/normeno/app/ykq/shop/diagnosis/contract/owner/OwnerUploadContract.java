package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.q;

import java.util.Map;

import okhttp3.ab;

/**
 * Contract for sending owner data as a request body with headers.
 */
public interface OwnerUploadContract {
    interface Api {

        q<BaseResponseBean<String>> uploadOwnerInfo(Map<String, String> headerMap, ab fileBody);

        /**
         * Same signature as uploadOwnerInfo; the two differ only in the call they make.
         */
        q<BaseResponseBean<String>> updateOwnerInfo(Map<String, String> headerMap, ab fileBody);
    }

    interface View2 extends MvpActivityView {

        void showLoading();
        void showUploadResult();

    }
}
