package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface InquiryContract {
    interface Api {

        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String inquiryId, String userId);


        /**
         * The chatType sent here comes back through showStatus, so the view knows which check the
         * answer belongs to.
         */
        Observable<BaseResponseBean<Boolean>> checkInquiry(String type, String userId, int chatType);

        /**
         * Sends the inquiry message with its creation time, image width and target patient, and
         * returns the resulting chat history entry.
         */
        Observable<BaseResponseBean<ChatHistoryBean>> sendInquiryMessage(String inquiryId, String userId, long createTime,
                                                                int imageWidth, String toPatientUserId, String userPhone);

        Observable<BaseResponseBean<RatingStarBean>> fetchRatingStar(String inquiryId, String userId);

    }

    interface View2 extends MvpActivityView {

        void showLoading();

        void showInquiryInfo(InquiryInfoBean inquiryInfo);

        void showRatingStar(RatingStarBean ratingStar);

        void showOrderResult(ChatHistoryBean chatHistory);

        /**
         * Boolean is boxed, so status may be null.
         */
        void showStatus(Boolean status, int chatType);

    }
}
