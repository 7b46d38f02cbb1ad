/*
 * Looks up one employee of the current drug store and submits new or edited employee records.
 * searchEmployee reads the store's organ sign from AppPreferences and queries the model with it
 * and the given id. It shows only the first match. addEmployee and saveEmployee both go through
 * postEmployee and differ only in the id they pass. A successful submit calls the view's
 * onEmployeeSaved.
 */
package com.normeno.app.ykq.shop.diagnosis.employee2;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeListContract;
import com.normeno.app.ykq.shop.diagnosis.model.owner.employee.EmployeeModel;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

/**
 * Presenter for finding an employee by id and for inviting or editing one; requests go through
 * requestManager so they share the presenter's lifetime.
 */
public class EmployeeSearchPresenter extends BasePresenter<EmployeeListContract.Api, EmployeeListContract.View> {

    public static EmployeeSearchPresenter newInstance() {
        return new EmployeeSearchPresenter();
    }

    @Override
    protected EmployeeModel createModel() {
        return EmployeeModel.newInstance();
    }

    public void searchEmployee(String employeeId){
        // The organ sign from the saved drug store info is sent together with the employee id in
        // the query.
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        // With no stored drug store or an empty organ sign the search does nothing: no request, no
        // progress display, no view call.
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())){
            return;
        }
        requestManager.add(model.fetchEmployeeList(bean.getOrganSign(), employeeId)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<List<EmployeeInfoBean>>(view, "") {
                    @Override
                    public void onSuccess(List<EmployeeInfoBean> employeeInfoBeans) {
                        // A null or empty result leaves the view untouched; with several matches
                        // only the first one is shown.
                        if(employeeInfoBeans!=null && employeeInfoBeans.size()>0) {
                            view.showEmployeeInfo(employeeInfoBeans.get(0));
                        }
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        super.onError(e, msg);
                    }
                }));
    }


    /**
     * 邀请
     * @param staffName
     * @param staffRole
     * @param staffSignImg
     * @param status
     */
    public void addEmployee(String staffName, String staffRole, String staffSignImg, String status){
        // An empty id is passed, and that empty id is the only thing that tells this request apart
        // from an edit.
        this.postEmployee("", staffName, staffRole, staffSignImg,
                status);
    }

    /**
     * 编辑
     * @param id
     * @param staffName
     * @param staffRole
     * @param staffSignImg
     * @param status
     */
    public void saveEmployee(String id, String staffName, String staffRole, String staffSignImg,
                             String status){
        // Same request as addEmployee but carrying the given id of the employee being edited.
        this.postEmployee(id, staffName, staffRole, staffSignImg,
                status);
    }

    private void postEmployee(String id, String staffName, String staffRole, String staffSignImg,
                              String status){
        // Both invite and edit use model.addEmployee; the id argument is the only difference
        // between the two.
        requestManager.add(model.addEmployee(id, staffName, staffRole, staffSignImg,
                status)
            .compose(new ResultTransformer<>())
                .subscribe(new ProgressSubscriber<String>(view, "") {
                    @Override
                    public void onSuccess(String s) {
                        // On success the view's onEmployeeSaved is called; the returned string is not
                        // read.
                        view.onEmployeeSaved();
                    }
                }, new ErrorObserver(view) {
                    @Override
                    protected void onError(Throwable e, String msg) {
                        // Failures only get the base ErrorObserver handling, and onEmployeeSaved
                        // is not called.
                        super.onError(e, msg);
                    }
                }));
    }
}
