package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerStatusContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.owner.LoginRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;

public class PasswordPresenter extends BasePresenter<OwnerStatusContract.Api, MvpView> {
    public static PasswordPresenter newInstance() {
        PasswordPresenter fragment = new PasswordPresenter();
        return fragment;
    }

    @Override
    protected LoginRepository createModel() {
        return LoginRepository.create();
    }

    /**
     * Sends the user and password through fetchOwnerStatus; success is reported by showLoading
     * only.
     */
    public void resetPassword(String user, String pw) {
        if (view == null || model == null) return;
        requestManager.add(model.fetchOwnerStatus(user,pw)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               @Override
                               public void onSuccess(Boolean item) {
                                   ((OwnerStatusContract.View2) view).showLoading();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
