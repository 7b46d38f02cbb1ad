package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface ChatStatusContract {
    interface Api {

        /**
         * Looks up the chat status of one inquiry.
         */
        Observable<BaseResponseBean<String>> fetchChatStatus(String userInfo, String inquiryId);
    }

    interface View2 extends MvpActivityView {

        void showLoading();

        /**
         * Takes no arguments, so the view has to reload anything it needs after a change.
         */
        void onStatusChanged();
    }
}
