/*
 * Pairs a single call, which sends an account name together with a password, with the one view
 * callback for its outcome.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface OwnerStatusContract {
    interface Api {

        /**
         * Its result never reaches the view, which offers only onAccountNameSet.
         */
        Observable<BaseResponseBean<String>> updateAccountName(String accountName, String password);

    }

    interface View extends MvpActivityView {

        void onAccountNameSet();

    }
}
