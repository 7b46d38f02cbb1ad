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
        SignPresenter fragment = new SignPresenter();
        return fragment;
    }

    @Override
    protected OrderQueryRepository createModel() {
        return OrderQueryRepository.create();
    }

    /**
     * Uploads a file with the given form fields and body; success is signalled to the view through
     * showLoading.
     */
    public void updateAccount(Map<String , String>map, RequestBody requestBody) {
        if (view == null || model == null) return;
        requestManager.add(model.uploadFile(map,requestBody)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               @Override
                               public void onSuccess(Boolean userInfoBean) {
                                   ((UploadContract.View) view).showLoading();
                               }
                           },
                        new ErrorObserver(view)));
    }

    /**
     * Same upload, but the position is passed to uploadFileAt and completion is reported through
     * onUploadFinished instead of showLoading.
     */
    public void updateAccountWithCode(Map<String , String>map, RequestBody requestBody,int position) {
        if (view == null || model == null) return;
        requestManager.add(model.uploadFileAt(map,requestBody,position)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "登录中...") {
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((UploadContract.View)view).onUploadFinished();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
