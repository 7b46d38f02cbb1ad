package com.normeno.app.ykq.shop.diagnosis.inquiry;

import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface InquiryContract {
    interface Api {

        Observable<BaseResponseBean<InquiryInfoBean>> fetchInquiryInfo(String organSign, String inquiryId);


        /**
         * The star sent here comes back through showRatingSaved, so the view knows which rating the
         * answer belongs to.
         */
        Observable<BaseResponseBean<Boolean>> saveRatingStar(String drugstoreId, String bizId, int star);

        /**
         * Fetches one page of the chat history between msgFrom and msgTo for the inquiry, before
         * endTime.
         */
        Observable<BaseResponseBean<ChatHistoryBean>> fetchChatHistory(String msgFrom, String msgTo, long endTime,
                                                                int pageNum, String pageSize, String inquiryId);

        Observable<BaseResponseBean<RatingStarBean>> fetchRatingStar(String drugstoreId, String bizId);

    }

    interface View extends MvpActivityView {

        void showInquiryInfoFailed();

        void showInquiryInfo(InquiryInfoBean inquiryInfo);

        void showRatingStar(RatingStarBean ratingStar);

        void showChatHistory(ChatHistoryBean chatHistory);

        /**
         * Boolean is boxed, so saved may be null.
         */
        void showRatingSaved(Boolean saved, int star);

    }
}
