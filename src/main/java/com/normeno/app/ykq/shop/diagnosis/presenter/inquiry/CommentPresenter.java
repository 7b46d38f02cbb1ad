/*
 * Sends cancel information for one inquiry through CancelInquiryRepository. It reports the outcome
 * to the view with one callback for success and another for failure. The subscription is kept in
 * the inherited requestManager.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.inquiry;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.inquiry.ChatStatusContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.repository.inquiry.CancelInquiryRepository;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

/**
 * Presenter that submits the cancel reasons for an inquiry.
 */
public class CommentPresenter extends BasePresenter<ChatStatusContract.Api, ChatStatusContract.View> {

    public CommentPresenter() {
    }

    public static CommentPresenter newInstance() {
        return new CommentPresenter();
    }

    @Override
    protected ChatStatusContract.Api createModel() {
        // Delegates to createRepository, so a subclass can override the repository used as the
        // model.
        return createRepository();
    }

    protected CancelInquiryRepository createRepository() {
        return CancelInquiryRepository.create();
    }

    /**
     * 评价后回调
     */
    public void submitComment(String inquiryId, String cancelInfo) {
        // A null or empty inquiry id or cancel info makes the call return without a request or any
        // view callback.
        if (TextUtils.isEmpty(inquiryId) || TextUtils.isEmpty(cancelInfo)) {
            return;
        }
        requestManager.add(model.updateCancelInfo(inquiryId, cancelInfo)
                .compose(new ResultTransformer<String>())
                .subscribe(new ProgressSubscriber<String>((MvpView) view, "") {
                               @Override
                               public void onSuccess(String result) {
                                   // The returned string is ignored; only the fact of success
                                   // reaches the view.
                                   view.showSubmitted();
                               }
                           }
                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                super.onError(t, errorMsg);
                                // Runs after the base error handling, so the view's failure state
                                // follows whatever the ErrorObserver already showed.
                                view.showSubmitFailed();
                            }
                        }));
    }


}
