package com.normeno.app.ykq.shop.diagnosis.contract2;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.q;

import java.util.Map;

import okhttp3.ab;

/**
 * Contract for file upload with custom headers.
 */
public interface UploadContract {
    interface Api {
        q<BaseResponseBean<String>> uploadFile(Map<String, String> headerMap, ab fileBody);

        /**
         * pos identifies the slot the upload is for, so parallel uploads can be told apart.
         */
        q<BaseResponseBean<String>> uploadFileAt(Map<String, String> headerMap,  ab fileBody, int pos);

    }

    interface View2 extends MvpActivityView {

        void showLoading();

        void onUploadFinished();
    }
}
