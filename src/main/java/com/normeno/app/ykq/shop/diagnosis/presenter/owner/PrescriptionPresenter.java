/*
 * Loads four separate results from the OwnerInfoRepository model: a prescription count, a package
 * order for the store's organ sign, a QR-code switch and QR info. Each result is passed to its own
 * method on the view cast as OwnerDataContract.View. The methods share no state, so they can be
 * called in any order, and each adds its subscription to requestManager. Only loadPackageOrder
 * reads local state: it takes the organ sign from AppPreferences and sends nothing if the sign is
 * missing. On failure the package order reports null to the view, while the other three only run
 * the shared ErrorObserver handling.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.owner;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PrescriptionCountBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.QRInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerDataContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.owner.OwnerInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

public class PrescriptionPresenter extends BasePresenter<OwnerDataContract.Api, MvpView> {
    public static PrescriptionPresenter newInstance() {
        return new PrescriptionPresenter();
    }

    @Override
    protected OwnerInfoRepository createModel() {
        return OwnerInfoRepository.create();
    }

    public void loadPrescriptionCount() {
        if (view == null || model == null) return;
        requestManager.add(model.fetchPrescriptionCount()
                .compose(new ResultTransformer<PrescriptionCountBean>())
                .subscribe(new ProgressSubscriber<PrescriptionCountBean>(view, false) {
                               @Override
                               public void onSuccess(PrescriptionCountBean prescriptionCountBean) {
                                   ((OwnerDataContract.View) view).showPrescriptionCount(prescriptionCountBean);
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The override adds nothing beyond super.onError, so
                                // showPrescriptionCount is not called on failure.
                                super.onError(e, msg);
                            }
                        }));
    }

    public void loadPackageOrder() {
        if (view == null || model == null) return;
        // The store is read again on every call, so a store saved to preferences later is picked
        // up by the next call.
        DrugStoreBean info = AppPreferences.getInstance().getDrugStoreInfo();
        // TextUtils.isEmpty is true for both null and a zero-length string. In either case the
        // method returns with no request and no view callback.
        if (info==null || TextUtils.isEmpty(info.getOrganSign()))return;
        // Only the organ sign is sent; no other field of the stored DrugStoreBean is used.
        requestManager.add(model.fetchPackageOrder(info.getOrganSign())
                .compose(new ResultTransformer<PackageOrderInfoBean>())
                .subscribe(new ProgressSubscriber<PackageOrderInfoBean>(view, false) {
                               @Override
                               public void onSuccess(PackageOrderInfoBean packageOrderInfoBean) {
                                   ((OwnerDataContract.View) view).showPackageOrder(packageOrderInfoBean);
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                super.onError(e, msg);
                                ((OwnerDataContract.View) view).showPackageOrder(null);
                            }
                        }));
    }

    /**
     * Has no null check for view or model, so calling it when detached can fail; the Boolean
     * result is passed straight to showQrCodeSwitch.
     */
    public void loadQrCodeSwitch() {
        requestManager.add(model.fetchQrCodeSwitch()
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new ProgressSubscriber<Boolean>(view, false) {
                               @Override
                               public void onSuccess(Boolean aBoolean) {
                                   ((OwnerDataContract.View) view).showQrCodeSwitch(aBoolean);
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The override adds nothing beyond super.onError, so
                                // showQrCodeSwitch is not called on failure.
                                super.onError(e, msg);
                            }
                        }));
    }

    public void loadQrInfo(){
        requestManager.add(model.fetchQrInfo()
                .compose(new ResultTransformer<QRInfoBean>())
                .subscribe(new ProgressSubscriber<QRInfoBean>(view, true) {
                               @Override
                               public void onSuccess(QRInfoBean qrInfoBean) {
                                   ((OwnerDataContract.View) view).showQrInfo(qrInfoBean);
                               }
                           },
                        new ErrorObserver(view){
                            @Override
                            protected void onError(Throwable e, String msg) {
                                // The override adds nothing beyond super.onError, so showQrInfo is
                                // not called on failure.
                                super.onError(e, msg);
                            }
                        }));
    }
}
