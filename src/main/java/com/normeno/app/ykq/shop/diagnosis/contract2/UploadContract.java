package com.normeno.app.ykq.shop.diagnosis.contract2;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Contract for file upload with custom headers.
 */
public interface UploadContract {
    interface Api {
        Observable<BaseResponseBean<String>> uploadFile(Map<String, String> headerMap, RequestBody fileBody);

        /**
         * pos identifies the slot the upload is for, so parallel uploads can be told apart.
         */
        Observable<BaseResponseBean<String>> uploadFileAt(Map<String, String> headerMap,  RequestBody fileBody, int pos);

    }

    interface View extends MvpActivityView {

        void showLoading();

        void onUploadFinished();
    }
}
