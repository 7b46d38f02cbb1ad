/*
 * Loads, for one inquiry, the chat history, the inquiry details, and the rating, and submits a new
 * rating. It uses InquiryRepository and reports to an InquiryContract.View. Every method except
 * loadChatHistory first requires a non-empty inquiry id and a stored drug store with an organ
 * sign, which is sent with the request. Inquiry details carry the last diagnosis as a JSON string,
 * which is parsed with Gson into lastDiagnosisBean before the view sees it.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.inquiry;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.app.ykq.shop.diagnosis.bean.im.InquiryInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.im.RatingStarBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.inquiry.InquiryContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.repository.inquiry.InquiryRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

public class InquiryInfoPresenter extends BasePresenter<InquiryContract.Api, InquiryContract.View> {

    public InquiryInfoPresenter() {
    }

    public static InquiryInfoPresenter newInstance() {
        return new InquiryInfoPresenter();
    }

    @Override
    protected InquiryContract.Api createModel() {
        // Delegates to createRepository, so a subclass can override the repository used as the
        // model.
        return createRepository();
    }

    protected InquiryRepository createRepository() {
        return InquiryRepository.create();
    }


    /**
     * 请求聊天记录
     */
    public void loadChatHistory(String msgFrom, String msgTo, long endTime, int
            pageNum, String pageSize, String inquiryId) {
        // No arguments are checked, and all six are passed to the repository unchanged. Paging is
        // driven by the caller through endTime, pageNum and pageSize.
        requestManager.add(model.fetchChatHistory(msgFrom, msgTo, endTime, pageNum, pageSize, inquiryId)
                .compose(new ResultTransformer<ChatHistoryBean>())
                .subscribe(new ProgressSubscriber<ChatHistoryBean>((MvpView) view) {
                               @Override
                               public void onSuccess(ChatHistoryBean result) {
                                   view.showChatHistory(result);
                               }
                           }

                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // Only the base error handling runs; the view gets no specific
                                // failure callback for chat history.
                                super.onError(t, errorMsg);
                            }
                        }));
    }


    /**
     * 查询问诊单详情-配合药单
     */
    public void loadInquiryInfo(String inquiryId) {
        // A null or empty inquiry id returns without a request or view callback.
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        // The organ sign of the stored drug store is required. Without it, nothing is requested
        // and the view is not told.
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        requestManager.add(model.fetchInquiryInfo(bean.getOrganSign(), inquiryId)
                .compose(new ResultTransformer<InquiryInfoBean>())
                .subscribe(new ProgressSubscriber<InquiryInfoBean>((MvpView) view, false) {
                               @Override
                               public void onSuccess(InquiryInfoBean bean) {
                                   // The diagnosis arrives as a JSON string. It is parsed into
                                   // lastDiagnosisBean only when the bean exists and the string is
                                   // non-empty; otherwise that field is left as received.
                                   if (bean != null && !TextUtils.isEmpty(bean.getLastDiagnosis())) {
                                       bean.lastDiagnosisBean = new Gson().fromJson(bean.getLastDiagnosis(),
                                               InquiryInfoBean.LastDiagnosisBean.class);
                                   }
                                   // The view is called even when the bean is null.
                                   view.showInquiryInfo(bean);
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // After the base handling the view is told the inquiry info
                                // failed.
                                super.onError(t, errorMsg);
                                view.showInquiryInfoFailed();
                            }
                        }));
    }


    /**
     * 查询问诊道评价
     */
    public void loadRatingStar(String inquiryId) {
        // Follows the same guards as loadInquiryInfo: inquiry id first, then the stored organ
        // sign.
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        requestManager.add(model.fetchRatingStar(bean.getOrganSign(), inquiryId)
                .compose(new ResultTransformer<RatingStarBean>())
                .subscribe(new ProgressSubscriber<RatingStarBean>((MvpView) view, false) {
                               @Override
                               public void onSuccess(RatingStarBean bean) {
                                   // The rating bean is passed to the view as received, including
                                   // null.
                                   view.showRatingStar(bean);
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // A failed rating load gets only the base error handling, with no
                                // view callback.
                                super.onError(t, errorMsg);
                            }
                        }));
    }

    /**
     * 提交评价
     */
    public void submitRatingStar(String inquiryId, final int star) {
        // A missing inquiry id or organ sign returns before anything is sent. The star value is
        // not range-checked here.
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        // The star is sent as given, and the same value is passed back to the view with the
        // result.
        requestManager.add(model.saveRatingStar(bean.getOrganSign(), inquiryId, star)
                .compose(new BooleanTransformer<Boolean>())
                .subscribe(new ProgressSubscriber<Boolean>((MvpView) view, "正在提交") {
                               @Override
                               public void onSuccess(Boolean result) {
                                   // star is captured as a final parameter, so the view receives
                                   // the value this call submitted together with the server's
                                   // Boolean result.
                                   view.showRatingSaved(result, star);
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // A failed submission gets only the base error handling;
                                // showRatingSaved is not called.
                                super.onError(t, errorMsg);
                            }
                        }));
    }


}
