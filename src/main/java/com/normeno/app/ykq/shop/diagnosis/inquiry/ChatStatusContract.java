package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface ChatStatusContract {
    interface Api {

        /**
         * Saves the cancel reasons of one inquiry.
         */
        Observable<BaseResponseBean<String>> updateCancelInfo(String inquiryId, String cancelInfo);
    }

    interface View extends MvpActivityView {

        void showSubmitted();

        /**
         * Called when saving the cancel reasons failed.
         */
        void showSubmitFailed();
    }
}
