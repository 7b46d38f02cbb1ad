/*
 * Pairs fetching rights verify info, keyed by an int activity type and organ sign, with submitting
 * a right, which takes the activity type as a String instead. The view either shows the fetched
 * info or finishes login.
 */
package com.normeno.app.ykq.shop.diagnosis.contract2;

import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface RightsContract {
    interface Api {

        Observable<BaseResponseBean<RightsVerifyBean>> fetchRightsVerify(int activityType, String organSign);

        Observable<BaseResponseBean<String>> submitRights(String organSign, String activityType, String rightType);

    }

    interface View extends MvpActivityView {

        void finishLogin();

        void showRightsVerify(RightsVerifyBean rightsVerify);

    }
}
