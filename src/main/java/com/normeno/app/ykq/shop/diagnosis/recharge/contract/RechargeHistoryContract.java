/*
 * Defines the MVP contract for recharge history. The model fetches the records as an RxJava
 * Observable of BaseResponseBean wrapping a list, and the view either shows that list or an empty
 * state.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge.contract;

import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 充值记录契约类
 */
public interface RechargeHistoryContract {

    /**
     * showRechargeHistory and showEmptyHistory are alternative outcomes of one fetch; the choice
     * between them is left to whichever code handles the model's response.
     */
    interface RechargeHistoryView extends MvpActivityView {

        /**
         * 显示充值历史数据
         */
        void showRechargeHistory(List<RechargeHistoryBean> rechargeHistoryBeans);

        /**
         * 显示充值空数据
         */
        void showEmptyHistory();
    }

    interface RechargeHistoryModel {

        /**
         * 获取充值历史数据
         */
        Observable<BaseResponseBean<List<RechargeHistoryBean>>> fetchRechargeHistory();
    }

}
