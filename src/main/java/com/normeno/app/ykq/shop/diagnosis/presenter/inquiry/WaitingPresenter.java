/*
 * Drives the waiting screen with WaitingRoomRepository. It loads inquiry details, loads the
 * waiting detail for a patient and room, and cancels the wait. Each call checks its ids and
 * requires a stored drug store with a non-empty organ sign before requesting. Inquiry details have
 * their last diagnosis JSON parsed with Gson before they reach the view. Success and failure go to
 * a WaitingContract.View.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.inquiry;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.WaitingDetailBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.WaitingContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.repository.inquiry.WaitingRoomRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

public class WaitingPresenter extends BasePresenter<WaitingContract.Api, WaitingContract.View> {

    public WaitingPresenter() {
    }

    public static WaitingPresenter newInstance() {
        return new WaitingPresenter();
    }

    @Override
    protected WaitingContract.Api createModel() {
        // Delegates to createRepository, so a subclass can override the repository used as the
        // model.
        return createRepository();
    }

    protected WaitingRoomRepository createRepository() {
        return WaitingRoomRepository.create();
    }


    public void loadInquiryDetail(String inquiryId) {
        // A null or empty inquiry id, or a stored drug store without an organ sign, returns with
        // no request and no view callback.
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        requestManager.add(model.fetchInquiryInfo(bean.getOrganSign(), inquiryId)
                .compose(new ResultTransformer<InquiryInfoBean>())
                .subscribe(new ProgressSubscriber<InquiryInfoBean>((MvpView) view, "加载中") {
                               @Override
                               public void onSuccess(InquiryInfoBean result) {
                                   // The last diagnosis JSON string is parsed into
                                   // lastDiagnosisBean only when it is present. A null result
                                   // skips parsing and is still passed to the view.
                                   if (result != null && !TextUtils.isEmpty(result.getLastDiagnosis())) {
                                       result.lastDiagnosisBean = new Gson().fromJson
                                               (result.getLastDiagnosis(), InquiryInfoBean.LastDiagnosisBean.class);
                                   }
                                   view.showInquiryInfo(result);
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                super.onError(t, errorMsg);
                                // After the base handling the view is told the inquiry info failed.
                                view.showInquiryInfoFailed();
                            }
                        }));
    }


    /**
     * 查询等待详情
     */
    public void loadWaitingDetail(String patientGuid, String roomNumber) {
        // Only the patient guid is checked; roomNumber may be empty or null and is passed through
        // unchanged.
        if (TextUtils.isEmpty(patientGuid)) {
            // A missing patient guid returns before the organ sign is read.
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        requestManager.add(model.fetchWaitingDetail(bean.getOrganSign(), patientGuid, roomNumber)
                .compose(new ResultTransformer<WaitingDetailBean>())
                .subscribe(new ProgressSubscriber<WaitingDetailBean>((MvpView) view, null) {
                               @Override
                               public void onSuccess(WaitingDetailBean result) {
                                   view.showWaitingDetail(result);
                               }
                           }
                        , new ErrorObserver((MvpView) view, false) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // Only the base error handling runs; the view gets no failure
                                // callback for the waiting detail.
                                super.onError(t, errorMsg);
                            }
                        }));
    }

    /**
     * 取消排队 取消问诊
     */
    public void cancelWaiting(String roomNumber, String inquiryId, String patientGuid) {
        // All three ids must be non-empty. Then a view and model must be attached, and then a
        // stored organ sign must exist, before the cancel request is sent.
        if (TextUtils.isEmpty(patientGuid) || TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(inquiryId)) {
            return;
        }
        if (view == null || model == null) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        // Only the room number, inquiry id and patient guid are sent. The organ sign check above
        // acts purely as a precondition.
        requestManager.add(model.cancelWaiting(roomNumber, inquiryId, patientGuid)
                .compose(new ResultTransformer<String>())
                .subscribe(new ProgressSubscriber<String>((MvpView) view, "") {
                               @Override
                               public void onSuccess(String result) {
                                   // The returned string is ignored; success alone switches the
                                   // view to the cancelled state.
                                   view.showCancelled();
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                super.onError(t, errorMsg);
                                // Runs after the base error handling, so the view can restore its
                                // waiting state.
                                view.showCancelFailed();
                            }
                        }));
    }

}
