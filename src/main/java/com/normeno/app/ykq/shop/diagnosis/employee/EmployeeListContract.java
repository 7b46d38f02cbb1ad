/*
 * Pairs fetching employees by organ sign and id with saving an employee. The fetch returns a list,
 * yet the view shows a single EmployeeInfoBean, so the caller must choose one entry. addEmployee
 * passes every field as a String, status included.
 */
package com.normeno.app.ykq.shop.diagnosis.employee;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

public interface EmployeeListContract {
    interface Api {
        Observable<BaseResponseBean<List<EmployeeInfoBean>>> fetchEmployeeList(String organSign, String id);

        Observable<BaseResponseBean<String>> addEmployee(String id, String staffName, String staffRole, String staffSignImg, String status);
    }

    interface View extends MvpActivityView {

        void onEmployeeSaved();

        void showEmployeeInfo(EmployeeInfoBean employeeInfo);
    }
}
