/*
 * Handles phone binding through the StaffRepository model: sendVerifyCode requests a code and
 * bindPhone submits the binding, both forwarding a string map and an okhttp RequestBody unchanged.
 * Each method skips the request when view or model is null and reduces the reply with
 * BooleanTransformer. On success each calls a no-argument method on the view cast as
 * OwnerUploadContract.View, and errors go to ErrorObserver. This class does not enforce any order
 * between the two calls, such as requesting a code before binding, so that is left to the caller.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerUploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.owner.StaffRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;

import java.util.Map;

import okhttp3.RequestBody;

public class StaffPresenter extends BasePresenter<OwnerUploadContract.Api, MvpView> {
    public static StaffPresenter newInstance() {
        return new StaffPresenter();
    }

    @Override
    protected StaffRepository createModel() {
        return StaffRepository.create();
    }

    /**
     * Sends the map and body through bindPhone; success goes to onPhoneBound.
     */
    public void bindPhone(Map<String , String>map, RequestBody requestBody) {
        if (view == null || model == null) return;
        requestManager.add(model.bindPhone(map,requestBody)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               // The Boolean is ignored, so any emitted result, true or false,
                               // calls onPhoneBound.
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((OwnerUploadContract.View) view).onPhoneBound();
                               }
                           },
                        new ErrorObserver(view)));
    }

    /**
     * Sends the map and body through sendVerifyCode and reports success with onVerifyCodeSent.
     */
    public void sendVerifyCode(Map<String, String> map, RequestBody requestBody) {
        if (view == null || model == null) return;
        // Follows the same flow as bindPhone and differs only in the model method called and the
        // view callback.
        requestManager.add(model.sendVerifyCode(map,requestBody)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((OwnerUploadContract.View) view).onVerifyCodeSent();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
