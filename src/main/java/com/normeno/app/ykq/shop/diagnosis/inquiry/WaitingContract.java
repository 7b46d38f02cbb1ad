/*
 * Pairs three calls about a waiting patient with view callbacks: inquiry info by organ sign and
 * inquiry id, waiting detail, and cancelling the wait. Apart from the cancel pair, only inquiry
 * info has a dedicated failure callback.
 */
package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface WaitingContract {

    interface Api {
        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String organSign, String inquiryId);

        /**
         * Keyed by patient guid and room number rather than inquiry id.
         */
        Observable<BaseResponseBean<WaitingDetailBean>> fetchWaitingDetail(String organSign, String patientGuid, String roomNumber);

        /**
         * Takes room number, inquiry id and patient guid, in an order unlike fetchWaitingDetail's.
         * All three are Strings, so a swap still compiles.
         */
        Observable<BaseResponseBean<String>> cancelWaiting(String roomNumber, String inquiryId, String patientGuid);

    }

    interface View extends MvpActivityView {

        void showInquiryInfoFailed();

        void showInquiryInfo(InquiryInfoBean inquiryInfo);

        void showWaitingDetail(WaitingDetailBean waitingDetail);

        /**
         * showCancelled and showCancelFailed answer the cancel-waiting call; they take no
         * payload.
         */
        void showCancelled();

        void showCancelFailed();
    }
}
