/*
 * Runs two rights requests against the RightsRepository model. verifyRights fetches a
 * RightsVerifyBean for an organ sign, and bindRights submits three string values and, on success,
 * calls finishLogin on the view. Both skip the request when view or model is null, show a progress
 * message while the request runs, pass results to the view cast as RightsContract.View and hand
 * errors to ErrorObserver.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.auth;

import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.RightsContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.remote.RightsRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

public class RightsPresenter extends BasePresenter<RightsContract.Api, MvpView> {

    public static RightsPresenter newInstance() {
        return new RightsPresenter();
    }

    @Override
    protected RightsRepository createModel() {
        return RightsRepository.create();
    }

    /**
     * Verifies rights for the code, always with 1 as the first argument, and passes the result to
     * RightsContract.View.
     */
    public void verifyRights(String organSign) {
        // Skipped with no callback when view or model is null.
        if (view == null || model == null) return;
        requestManager.add(model.fetchRightsVerify
                (1,organSign)
                .compose(new ResultTransformer<RightsVerifyBean>())
                .subscribe(new ProgressSubscriber<RightsVerifyBean>(view, "请稍等...") {
                               @Override
                               public void onSuccess(RightsVerifyBean rightsVerify) {
                                   ((RightsContract.View) view).showRightsVerify(rightsVerify);
                               }
                           },
                        new ErrorObserver(view)));
    }

    /**
     * Binds the offered rights to the store with the given organ sign, activity type and right
     * type.
     */
    public void bindRights(String organSign,String activityType,String rightType) {
        // When view or model is null the request is skipped, so finishLogin is not reached in that
        // case.
        if (view == null || model == null) return;
        requestManager.add(model.
                submitRights(organSign,activityType,rightType)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               // A successful binding is reported through finishLogin, not with the
                               // Boolean value.
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((RightsContract.View) view).finishLogin();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
