/*
 * Pairs three network calls with the view callbacks for their results: a drug store and a package
 * order, both looked up by organ sign, and version info built from a map of parameters. Each call
 * yields an observable of a response wrapper. Only the drug store lookup has its own failure
 * callback; showPackageOrder also receives an expiry flag that the caller works out alongside the
 * order.
 */
package com.normeno.app.ykq.shop.diagnosis.contract;

import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Contract for the pharmacy screen: the Api methods return observables the presenter subscribes
 * to, and View receives the results.
 */
public interface PharmacyContract {
    interface Api {

        Observable<BaseResponseBean<DrugStoreBean>> fetchDrugStore(String organSign);

        Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(Map<String, Object> map);

        Observable<BaseResponseBean<PackageOrderInfoBean>> fetchPackageOrder(String organSign);


    }

    interface View extends MvpActivityView {

        void onDrugStoreLoadFailed();
        
        void showVersionInfo(VersionInfo versionInfo);

       void showDrugStore(DrugStoreBean drugStoreBean);

        void showPackageOrder(PackageOrderInfoBean packageOrderInfoBean, boolean isExepire);
    }
}
