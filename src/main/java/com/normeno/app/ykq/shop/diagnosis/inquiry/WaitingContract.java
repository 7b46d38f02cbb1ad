package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

/**
 * Contract for the waiting screen: fetch the inquiry and its waiting details, or cancel the wait.
 */
public interface WaitingContract {

    interface Api {
        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String userInfo, String inquiryId);

        /**
         * Keyed by group id and type rather than inquiry id.
         */
        Observable<BaseResponseBean<WaitingDetailBean>> fetchWaitingDetail(String userInfo, String groupId, String type);

        Observable<BaseResponseBean<String>> cancelWaiting(String userInfo, String inquiryId, String type);

    }

    interface View2 extends MvpActivityView {

        void showLoading();

        void showInquiryInfo(InquiryInfoBean inquiryInfo);

        void showWaitingDetail(WaitingDetailBean waitingDetail);

        /**
         * showError and showSuccess take no payload, so the view cannot tell which call they
         * answer.
         */
        void showError();

        void showSuccess();
    }
}
