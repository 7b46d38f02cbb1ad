/*
 * Runs two requests against the EmployeeRepository model: logging out and fetching the account
 * details. Both skip the request when view or model is null and report to the view cast as
 * AccountContract.View. logout calls onLoggedOut from its error handler as well as on success. A
 * failed account fetch only goes through the shared ErrorObserver handling.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeViewAccountBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AccountContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.owner.EmployeeRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

public class EmployeePresenter extends BasePresenter<AccountContract.Api, MvpView> {
    public static EmployeePresenter newInstance() {
        return new EmployeePresenter();
    }

    @Override
    protected EmployeeRepository createModel() {
        return EmployeeRepository.create();
    }

    /**
     * onLoggedOut is called both on success and after an error, so the view proceeds the same way
     * whatever the outcome.
     */
    public void logout() {
        if (view == null || model == null) return;
        requestManager.add(model.logout()
                .compose(new BooleanTransformer())
                .subscribe(new ProgressSubscriber<Boolean>(view, "加载中") {
                               // The Boolean from BooleanTransformer is ignored; reaching
                               // onSuccess is the only signal used.
                               @Override
                               public void onSuccess(Boolean item) {
                                   ((AccountContract.View) view).onLoggedOut();
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The shared handling in super.onError runs before onLoggedOut, so
                                // both happen on failure.
                                super.onError(e, msg);
                                ((AccountContract.View) view).onLoggedOut();
                            }
                        }));
    }

    public void loadEmployeeAccount() {
        if (view == null || model == null) return;
        // Unwraps the reply to an EmployeeViewAccountBean, which is passed to showAccount
        // unchanged.
        requestManager.add(model.fetchAccount()
                .compose(new ResultTransformer<EmployeeViewAccountBean>())
                .subscribe(new ProgressSubscriber<EmployeeViewAccountBean>(view, "加载中") {
                               @Override
                               public void onSuccess(EmployeeViewAccountBean bean) {
                                   ((AccountContract.View) view).showAccount(bean);
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The override adds nothing beyond super.onError, so showAccount
                                // is not called on failure.
                                super.onError(e, msg);
                            }
                        }));
    }
}
