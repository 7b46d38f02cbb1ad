/*
 * Fetches the ad list from the AdRepository model and, on success or on error, hands one AdBean to
 * the view cast as AdContract.View. The first item of the list is shown when there is one. A null
 * list, an empty list or a failed request each give a new, default-constructed AdBean instead, so
 * showAd never receives null from this presenter.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AdContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.owner.AdRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

public class AdPresenter extends BasePresenter<AdContract.Api, MvpView> {
    public static AdPresenter newInstance() {
        return new AdPresenter();
    }

    @Override
    protected AdRepository createModel() {
        return AdRepository.create();
    }

    public void loadAds() {
        // ResultTransformer unwraps the reply to a List<AdBean>, which must match the subscriber's
        // type parameter.
        requestManager.add(model.fetchAdList()
                .compose(new ResultTransformer<List<AdBean>>())
                .subscribe(new ProgressSubscriber<List<AdBean>>(view, "请稍等...") {
                               @Override
                               public void onSuccess(List<AdBean> list) {
                                   // Example: with three ads only the first is shown; with null or
                                   // an empty list a default-constructed AdBean is shown.
                                   if (list ==null ||list.isEmpty()){
                                       ((AdContract.View)view).showAd(new AdBean());
                                   }else {
                                       ((AdContract.View)view).showAd(list.get(0));
                                   }
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The shared handling in super.onError runs first, and then the
                                // view gets the same default-constructed AdBean used for an empty
                                // list.
                                super.onError(e, msg);
                                ((AdContract.View)view).showAd(new AdBean());
                            }
                        }));
    }
}
