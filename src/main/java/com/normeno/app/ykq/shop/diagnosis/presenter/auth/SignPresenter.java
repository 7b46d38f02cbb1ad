/*
 * Sends verify-code and password-change requests through the OrderQueryRepository model,
 * forwarding a string map and an okhttp RequestBody unchanged. Both methods skip the request when
 * view or model is null and reduce the reply with BooleanTransformer. On success each calls a
 * no-argument method on the view cast as UploadContract.View, and errors go to ErrorObserver.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.auth;

import com.normeno.app.ykq.shop.diagnosis.contract2.UploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.remote.OrderQueryRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;

import java.util.Map;

import okhttp3.RequestBody;

public class SignPresenter extends BasePresenter<UploadContract.Api, MvpView> {
    public static SignPresenter newInstance() {
        return new SignPresenter();
    }

    @Override
    protected OrderQueryRepository createModel() {
        return OrderQueryRepository.create();
    }

    /**
     * Requests a verify code with the given headers and body; success is signalled to the view
     * through onVerifyCodeSent.
     */
    public void sendVerifyCode(Map<String , String>map, RequestBody requestBody) {
        // Skipped silently when view or model is null.
        if (view == null || model == null) return;
        requestManager.add(model.sendVerifyCode(map,requestBody)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               // The Boolean is ignored, so any emitted value, true or false,
                               // calls onVerifyCodeSent.
                               @Override
                               public void onSuccess(Boolean success) {
                                   ((UploadContract.View) view).onVerifyCodeSent();
                               }
                           },
                        new ErrorObserver(view)));
    }

    /**
     * Changes the password; the modify type is passed to changePassword and completion is
     * reported through onPasswordChanged instead of onVerifyCodeSent.
     */
    public void changePassword(Map<String , String>map, RequestBody requestBody,int modifyType) {
        if (view == null || model == null) return;
        // modifyType is forwarded as the third argument without any check, and its meaning is left
        // to changePassword.
        requestManager.add(model.changePassword(map,requestBody,modifyType)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "登录中...") {
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((UploadContract.View)view).onPasswordChanged();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
