package com.normeno.app.ykq.shop.diagnosis.message;

import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

public interface MessageListContract {
    interface Api {

        Observable<BaseResponseBean<List<HomeMessageListBean>>> fetchMessageList(String userInfo, int page, int type);
    }

    interface View2 extends MvpActivityView {

        void showLoading();

        /**
         * The page number is passed back so the view can tell a first page from a later one;
         * noMore ends paging.
         */
        void showMessageList(List<HomeMessageListBean> lists, int page, boolean noMore);

        /**
         * Reports whether a pull-to-refresh succeeded so the view can stop its indicator.
         */
        void showRefreshState(boolean refreshSuccess);

        void showFinished();
    }
}
