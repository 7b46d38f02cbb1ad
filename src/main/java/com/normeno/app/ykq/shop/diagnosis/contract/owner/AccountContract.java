/*
 * Pairs the logout and account fetch calls, each returning an observable of a response wrapper,
 * with view callbacks. Logout's String payload is not passed on, since onLoggedOut takes no
 * argument.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeViewAccountBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

/**
 * Contract for fetching the employee-view account and logging out.
 */
public interface AccountContract {
    interface Api {

        Observable<BaseResponseBean<String>> logout();

        Observable<BaseResponseBean<EmployeeViewAccountBean>> fetchAccount();

    }

    interface View extends MvpActivityView {

        void onLoggedOut();

        void showAccount(EmployeeViewAccountBean account);
    }

}
