/*
 * Sends an account name and password to the LoginRepository model. When the update succeeds it
 * tells the view, cast as OwnerStatusContract.View; errors go to ErrorObserver. The request is
 * skipped when view or model is null.
 */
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
        return new PasswordPresenter();
    }

    @Override
    protected LoginRepository createModel() {
        return LoginRepository.create();
    }

    /**
     * Sends the account name and password through updateAccountName; success is reported by
     * onAccountNameSet only.
     */
    public void updateAccountName(String accountName, String password) {
        if (view == null || model == null) return;
        requestManager.add(model.updateAccountName(accountName,password)
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "请稍等...") {
                               // The Boolean value is not inspected, so onAccountNameSet is called
                               // for whatever Boolean arrives.
                               @Override
                               public void onSuccess(Boolean item) {
                                   ((OwnerStatusContract.View) view).onAccountNameSet();
                               }
                           },
                        new ErrorObserver(view)));
    }
}
