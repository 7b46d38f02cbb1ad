/*
 * Drives the account requests: each request method first checks that a view and a model are set,
 * asks the ShopInfoRepository model for one call, unwraps the reply with a transformer and adds
 * the resulting subscription to requestManager. Results reach the view by casting it to
 * UserInfoContract.View, so the view set on this presenter must implement that interface. Errors
 * from all four requests go to an ErrorObserver built on the same view. The class declares no
 * fields of its own and relies on the view, model and requestManager it inherits.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.auth;

import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.UserInfoContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.remote.ShopInfoRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

import java.util.Map;

import okhttp3.RequestBody;

public class AccountPresenter extends BasePresenter<UserInfoContract.Api, MvpView> {
    /**
     * Plain factory that takes no arguments; each call builds a new instance.
     */
    public static AccountPresenter newInstance() {
        return new AccountPresenter();
    }

    @Override
    protected ShopInfoRepository createModel() {
        return ShopInfoRepository.create();
    }

    /**
     * Sends the login request; the returned user info goes to the view, which must implement
     * UserInfoContract.View or the cast in onSuccess throws.
     */
    public void login(RequestBody requestBody) {
        // When view or model is null the request is skipped entirely and nothing is reported to
        // the view.
        if (view == null || model == null) return;
        // The two-argument subscribe passes each value to the ProgressSubscriber and any error to
        // ErrorObserver, and the handle it returns is kept in requestManager.
        requestManager.add(model.fetchUserInfo(requestBody)
                .compose(new ResultTransformer<UserInfoBean>())
                .subscribe(new ProgressSubscriber<UserInfoBean>(view, "登录中...") {
                               @Override
                               public void onSuccess(UserInfoBean userInfoBean) {
                                   ((UserInfoContract.View) view).showUserInfo(userInfoBean);
                               }
                           },
                        new ErrorObserver(view)));
    }

    /**
     * On success the view is told through onVerifyCodeSent, not given the Boolean result; failures
     * go to ErrorObserver.
     */
    public void sendVerifyCode(RequestBody body) {
        if (view == null || model == null) return;
        requestManager.add(model.sendVerifyCode(body)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               @Override
                               public void onSuccess(Boolean success) {
                                   ((UserInfoContract.View) view).onVerifyCodeSent();
                               }
                           },
                        new ErrorObserver(view)));
    }

    public void fetchVersion(Map<String, Object> map) {
        if (view == null || model == null) return;
        // Forwards the map unchanged to fetchVersionInfo. The ProgressSubscriber here gets only
        // the view, while login and sendVerifyCode also pass a message.
        requestManager.add(model.fetchVersionInfo(map)
                .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<VersionInfo>(view) {
                               @Override
                               public void onSuccess(VersionInfo versionInfo) {
                                   ((UserInfoContract.View) view).showVersionInfo(versionInfo);
                               }
                           },
                        new ErrorObserver(view)));
    }

    public void verifyRights(String organSign) {
        if (view == null || model == null) return;
        // Always sends 1 as the first argument along with the organ sign. RightsPresenter makes
        // the same call but reports the result to a different contract view.
        requestManager.add(model.fetchRightsVerify
                (1,organSign)
                .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<RightsVerifyBean>(view) {
                               @Override
                               public void onSuccess(RightsVerifyBean rightsVerify) {
                                   ((UserInfoContract.View) view).showRightsVerify(rightsVerify);
                               }
                           },
                        new ErrorObserver(view)));
    }
}
