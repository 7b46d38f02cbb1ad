/*
 * Builds the requests of the single-employee screen: reading one employee and saving one. Saving
 * picks insert or update by whether an id is given, and sends the same four fields either way.
 */
package com.normeno.app.ykq.shop.diagnosis.model.owner.employee;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeInfoBean;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeListContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 员工详情：查询一名员工，新增（id 为空）或编辑
 */
public class EmployeeModel extends BaseModel implements EmployeeListContract.Api {
    public static EmployeeModel newInstance() {
        return new EmployeeModel();
    }

    @Override
    public Observable<BaseResponseBean<List<EmployeeInfoBean>>> fetchEmployeeList(String organSign, String id) {
        // The reply type is still a list, even though organSign and id narrow the query.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("organSign", organSign)
                .put("id", id);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        return ApiFactory.create(DrugStoreApi.class).getEmployeeList(params, body);
    }

    @Override
    public Observable<BaseResponseBean<String>> addEmployee(String id, String staffName, String staffRole, String staffSignImg, String status) {
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        // A null or empty id is left out of the body. When present it is put first, so it leads
        // the JSON.
        if (!TextUtils.isEmpty(id)) {
            builder.put("id", id);
        }
        builder.put("staffName", staffName)
                .put("staffRole", staffRole)
                .put("staffSignImg", staffSignImg)
                .put("status", status);
        RequestBody body = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        // For example, id "" goes to insertEmployee with the four fields, and id "7" goes to
        // updateEmployee with {"id":"7", ...} followed by the four fields.
        if (TextUtils.isEmpty(id)) {
            return ApiFactory.create(DrugStoreApi.class).insertEmployee(params, body);
        }
        return ApiFactory.create(DrugStoreApi.class).updateEmployee(params, body);
    }
}
