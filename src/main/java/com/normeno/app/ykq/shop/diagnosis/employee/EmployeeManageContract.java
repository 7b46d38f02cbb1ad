/*
 * Pages through employees by page number and size, and removes or updates one employee by id. The
 * view receives each page together with a hasNext flag. It also has separate callbacks for the
 * refresh indicator, ending load-more, the empty state and reloading the list.
 */
package com.normeno.app.ykq.shop.diagnosis.employee;

import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

public interface EmployeeManageContract {

    interface Api {
        Observable<BaseResponseBean<List<EmployeeInfoBean>>> fetchEmployeePage(int pageNum, int pageSize);

        Observable<BaseResponseBean<String>> removeEmployee(String id);

        Observable<BaseResponseBean<String>> updateEmployee(String id, String status, String staffRole);
    }

    interface View extends MvpActivityView {

        void finishLoadMore();

        void showEmployeeList(List<EmployeeInfoBean> employeeDetailInfo, boolean hasNext);

        void setRefreshing(boolean show);

        void showEmpty();

        void refreshList();
    }
}
