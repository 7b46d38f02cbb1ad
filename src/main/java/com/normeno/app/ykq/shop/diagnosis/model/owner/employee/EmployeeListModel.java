/*
 * Builds the employee management requests: a page of employees, removing one, and changing one's
 * status and role. Each method puts its fields into a RequestParams builder, which yields a JSON
 * body and an empty header map. Each then returns the DrugStoreApi call as an Observable; nothing
 * is sent until it is subscribed.
 */
package com.normeno.app.ykq.shop.diagnosis.model.owner.employee;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeManageContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 员工列表：分页查询、删除、启用/停用
 */
public class EmployeeListModel extends BaseModel implements EmployeeManageContract.Api {
    public static EmployeeListModel newInstance() {
        return new EmployeeListModel();
    }

    @Override
    public Observable<BaseResponseBean<List<EmployeeInfoBean>>> fetchEmployeePage(int pageNum, int pageSize) {
        // For page 1 of 20 the body is {"pageNum":1,"pageSize":20}, and the numbers stay JSON
        // numbers.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("pageNum", pageNum)
                .put("pageSize", pageSize);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        // EmployeeModel uses the same getEmployeeList endpoint, but sends organSign and id instead
        // of the paging fields.
        return ApiFactory.create(DrugStoreApi.class).getEmployeeList(params, body);
    }

    @Override
    public Observable<BaseResponseBean<String>> removeEmployee(String id) {
        // Only the id goes in the body.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder().put("id", id);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).deleteEmployee(params, body);
    }

    @Override
    public Observable<BaseResponseBean<String>> updateEmployee(String id, String status, String staffRole) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("id", id)
                .put("status", status)
                .put("staffRole", staffRole);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        // EmployeeModel uses this endpoint to edit an employee; here it carries only id, status
        // and staffRole.
        return ApiFactory.create(DrugStoreApi.class).updateEmployee(params, body);
    }
}
