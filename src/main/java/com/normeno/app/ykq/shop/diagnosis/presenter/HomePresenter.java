/*
 * Runs the home screen's three server requests: a throttled version check, a drug store lookup
 * with a call limit, and a package order lookup. Each request returns early unless a view and a
 * model are attached, and each subscription is added to the inherited requestManager. The version
 * check keeps state across calls in firstLoad and in a timestamp stored in AppPreferences. The
 * drug store lookup counts its calls in retryCount. Results and failures go back to the view
 * through the PharmacyContract.View callbacks.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.PharmacyContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.repository.ShopRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;
import com.normeno.lib.rxbus.RxBus;

import java.util.Map;

public class HomePresenter extends BasePresenter<PharmacyContract.Api, PharmacyContract.View> {

    /**
     * 是否第一次检查版本
     */
    private boolean firstLoad = true;

    /**
     * 加载药店信息的次数，超过2次时发送通知，不再请求
     */
    private int retryCount = 0;

    public HomePresenter() {
    }

    public static HomePresenter newInstance() {
        return new HomePresenter();
    }

    @Override
    protected PharmacyContract.Api createModel() {
        // Delegates to createRepository, so a subclass can override that method to supply a
        // different ShopRepository as the model.
        return createRepository();
    }

    protected ShopRepository createRepository() {
        return ShopRepository.create();
    }

    /**
     * 检查版本
     */
    public void checkVersion(Map<String, Object> params) {
        // Without an attached view and model, the call does nothing and the view gets no callback.
        if (view == null || model == null) {
            return;
        }
        // The first call always requests. Later calls are throttled by the stored check time: 5 *
        // 60 * 1000 = 300000 ms, so a call made 200000 ms after the last successful check returns
        // here.
        if (!firstLoad) {
            long lastCheckTime = AppPreferences.getInstance().getCheckUpdateTime();//每5分钟检查一次是否需要升级
            if ((System.currentTimeMillis() - lastCheckTime) < 5 * 60 * 1000) {//小于5分钟，不做处理
                return;
            }
        }
        // Adding the subscription to requestManager ties its lifetime to this presenter's request
        // bookkeeping. Errors are handled by a plain ErrorObserver, so a failed check leaves
        // firstLoad and the stored time unchanged, and the next call requests again.
        requestManager.add(model.fetchVersionInfo(params)
                .compose(new ResultTransformer<VersionInfo>())
                .subscribe(new ProgressSubscriber<VersionInfo>(view) {
                               @Override
                               public void onSuccess(VersionInfo data) {
                                   // On the first successful check, any non-null info is shown.
                                   // After that, only info flagged as a forced update reaches the
                                   // view.
                                   if (data != null && (firstLoad || data.isForceUpdate())) {
                                       view.showVersionInfo(data);
                                   }
                                   // The check time is recorded only on success, and firstLoad
                                   // flips only after it. This ordering is what enables the
                                   // five-minute throttle for later calls.
                                   AppPreferences.getInstance().setCheckUpdateTime(System.currentTimeMillis());
                                   firstLoad = false;
                               }
                           }
                        , new ErrorObserver(view)));

    }

    /**
     * 查询药店状态
     */
    public void loadDrugStore(String organSign) {
        if (view == null || model == null) {
            return;
        }
        // The counter is incremented before the test, so the first and second calls request and
        // every later call posts RxBus event 10010 with code 100 instead. No shown code resets
        // retryCount, so the limit holds for the presenter's lifetime.
        if (++retryCount > 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", 100);
            RxBus.getInstance().postWithCode(10010, bundle);
            return;
        }
        requestManager.add(model.fetchDrugStore(organSign)
                .compose(new ResultTransformer<DrugStoreBean>())
                .subscribe(new ProgressSubscriber<DrugStoreBean>(view) {
                               @Override
                               public void onSuccess(DrugStoreBean result) {
                                   view.showDrugStore(result);
                               }
                           }

                        , new ErrorObserver(view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                super.onError(t, errorMsg);
                                // After the base error handling, the view is told the drug store
                                // load failed so it can react, for example by calling again.
                                view.onDrugStoreLoadFailed();
                            }
                        }));
    }

    /**
     * 查询套餐购买纪录
     */
    public void loadPackageOrder(final boolean refresh) {
        if (view == null || model == null) {
            return;
        }
        // The organ sign comes from the stored drug store info. If it is missing or empty, no
        // request is made and the view gets no callback.
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean != null && !TextUtils.isEmpty(bean.getOrganSign())) {
            requestManager.add(model.fetchPackageOrder(bean.getOrganSign())
                    .compose(new ResultTransformer<PackageOrderInfoBean>())
                    .subscribe(new ProgressSubscriber<PackageOrderInfoBean>(view, false) {
                                   @Override
                                   public void onSuccess(PackageOrderInfoBean result) {
                                       view.showPackageOrder(result, refresh);
                                   }
                               }

                            , new ErrorObserver(view) {
                                @Override
                                protected void onError(Throwable t, String errorMsg) {
                                    super.onError(t, errorMsg);
                                    // Failure is reported through the same callback as success,
                                    // with null data and the caller's refresh flag.
                                    view.showPackageOrder(null, refresh);
                                }
                            }));
        }
    }

}
