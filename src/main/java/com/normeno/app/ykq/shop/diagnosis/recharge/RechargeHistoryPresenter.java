/*
 * Loads the recharge history list and hands it to the view. loadHistory builds its success and
 * error observers first and subscribes them to the model's fetchRechargeHistory stream after
 * ResultTransformer. The subscription is kept in requestManager. A failure lets the base handler
 * run and then switches the view to its empty-history state.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge;

import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargeHistoryBean;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargeHistoryContract;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargeHistoryModel;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

/**
 * 充值记录页面的Presenter
 */
public class RechargeHistoryPresenter extends BasePresenter<
        RechargeHistoryContract.RechargeHistoryModel,
        RechargeHistoryContract.RechargeHistoryView> {

    public static RechargeHistoryPresenter newInstance() {
        return new RechargeHistoryPresenter();
    }

    @Override
    protected RechargeHistoryContract.RechargeHistoryModel createModel() {
        return RechargeHistoryModel.newInstance();
    }

    public void loadHistory() {
        // With no attached view or model the call returns without sending a request or calling the
        // view.
        if (view == null || model == null) {
            return;
        }
        // The view is cast to MvpView for the observer constructors; the list received on success
        // goes to showRechargeHistory unchanged.
        ProgressSubscriber<List<RechargeHistoryBean>> progressSubscriber = new ProgressSubscriber<List<RechargeHistoryBean>>((MvpView) view, "请等待...") {
            @Override
            public void onSuccess(List<RechargeHistoryBean> histories) {

                view.showRechargeHistory(histories);
            }
        };
        ErrorObserver errorObserver = new ErrorObserver((MvpView) view) {
            @Override
            protected void onError(Throwable throwable, String msg) {
                super.onError(throwable, msg);
                // Runs after the base error handling, so every failed load ends with the view
                // showing its empty-history state.
                view.showEmptyHistory();
            }
        };
        requestManager.add(model.fetchRechargeHistory()
                .compose(new ResultTransformer<>())
                .subscribe(progressSubscriber, errorObserver));
    }

}
