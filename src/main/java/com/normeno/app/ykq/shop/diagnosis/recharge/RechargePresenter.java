/*
 * Drives the recharge and payment flow: loadPackages fetches the recharge packages, pay creates a
 * pay order for a chosen package, and queryPayResult checks the outcome of an order. Each method
 * returns early when the view or model is missing, unwraps the response with ResultTransformer and
 * adds the subscription to requestManager. loadPackages and pay pass a waiting message to their
 * observers; queryPayResult passes false to both observers instead.
 */
package com.normeno.app.ykq.shop.diagnosis.recharge;

import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.PayResultBean;
import com.normeno.app.ykq.shop.diagnosis.bean.recharge.RechargePackageBean;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargePayContract;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargePayModel;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

/**
 * 充值和支付页面的Presenter
 */
public class RechargePresenter extends BasePresenter<
        RechargePayContract.RechargePayModel,
        RechargePayContract.RechargePayView> {

    public static RechargePresenter newInstance() {
        return new RechargePresenter();
    }

    @Override
    protected RechargePayContract.RechargePayModel createModel() {
        return RechargePayModel.newInstance();
    }

    public void loadPackages() {

        // Without a view or model nothing is requested and the view gets no callback.
        if (null == view || null == model)
            return;

        requestManager.add(model.fetchRechargePackages()
                .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<List<RechargePackageBean>>((MvpView) view, "请等待...") {
                    @Override
                    public void onSuccess(List<RechargePackageBean> beans) {
                        view.showRechargePackages(beans);
                    }
                }, new ErrorObserver((MvpView) view) {
                    @Override
                    protected void onError(Throwable throwable, String msg) {
                        super.onError(throwable, msg);
                        // On failure the view still receives showRechargePackages, with null, so
                        // it has to handle a null list as well as a normal result.
                        view.showRechargePackages(null);
                    }
                }));
    }


    /**
     * Creates a pay order for the package and invitation code; showPaymentInfo gets the order
     * data, and errors only go through the base handling.
     */
    public void pay(String spuId, String skuId, String invitationCode) {

        if (null == view || null == model)
            return;

        // The three ids go to the model as given; none of them is checked for null or empty here.
        requestManager.add(model.createPayOrder(spuId, skuId, invitationCode)
                .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<PayBean>((MvpView) view, "请等待...") {
                    @Override
                    public void onSuccess(PayBean payBean) {
                        view.showPaymentInfo(payBean);
                    }
                }, new ErrorObserver((MvpView) view) {
                    @Override
                    protected void onError(Throwable throwable, String msg) {
                        super.onError(throwable, msg);
                    }
                }));
    }

    public void queryPayResult(String orderSign) {
        if (null == view || null == model)
            return;

        requestManager.add(model.queryPayResult(orderSign)
                .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<PayResultBean>((MvpView) view, false) {
                    @Override
                    public void onSuccess(PayResultBean payResultBean) {
                        view.showPayResult(payResultBean);
                    }
                }, new ErrorObserver((MvpView) view, false) {
                    @Override
                    protected void onError(Throwable throwable, String msg) {
                        // A failure only gets the base handling and showPayResult is not called,
                        // so the view gets no result for that query.
                        super.onError(throwable, msg);
                    }
                }));
    }
}
