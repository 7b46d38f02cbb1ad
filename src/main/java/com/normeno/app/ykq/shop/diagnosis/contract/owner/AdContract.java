/*
 * The API returns a list of ads while the view shows only one AdBean, so the caller must pick
 * which ad to show.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

public interface AdContract {
    interface Api {

        Observable<BaseResponseBean<List<AdBean>>> fetchAdList();
    }

    interface View extends MvpActivityView {
        void showAd(AdBean adBean);

    }
}
