package com.normeno.app.ykq.shop.diagnosis.message;

import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

public interface MessageListContract {
    interface Api {

        Observable<BaseResponseBean<List<HomeMessageListBean>>> fetchMessageList(String organSign, int pageNum, int pageSize);
    }

    interface View extends MvpActivityView {

        void showLoadMoreFinished();

        /**
         * The page number is passed back so the view can tell a first page from a later one;
         * refresh marks a reload from the first page.
         */
        void showMessageList(List<HomeMessageListBean> lists, int page, boolean refresh);

        /**
         * Reports whether a pull-to-refresh succeeded so the view can stop its indicator.
         */
        void showRefreshState(boolean refreshSuccess);

        void showFinished();
    }
}
