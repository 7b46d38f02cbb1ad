/*
 * Uploads a signature image picked for an employee and gives the view the string the server
 * returns. uploadSignImage passes the file path to the model and unwraps the response with
 * ResultTransformer. It hands the result to showSignImage and keeps the subscription in
 * requestManager. Failures only get ErrorObserver's default handling.
 */
package com.normeno.app.ykq.shop.diagnosis.employee2;

import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeEditContract;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeDetailModel;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class EmployeeDetailPresenter extends BasePresenter<EmployeeEditContract.Api, EmployeeEditContract.View> {

    public static EmployeeDetailPresenter newInstance() {
        return new EmployeeDetailPresenter();
    }

    @Override
    protected EmployeeDetailModel createModel() {
        return EmployeeDetailModel.newInstance();
    }

    /**
     * The image address comes back as a plain string and is handed straight to showSignImage; no
     * parsing happens here.
     */
    public void uploadSignImage(String filePath){
        requestManager.add(model.uploadSignImage(filePath)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<String>(view, "") {
                    @Override
                    public void onSuccess(String s) {
                        view.showSignImage(s);
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        // Only delegates to the base ErrorObserver handling, so a failed upload
                        // never reaches showSignImage and the view keeps whatever image it showed
                        // before.
                        super.onError(e, msg);
                    }
                }));
    }

}
