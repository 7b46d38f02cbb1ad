/*
 * Uploads an employee's signature image as a multipart form and returns an Observable of the
 * server's reply, whose String result is the image address.
 */
package com.normeno.app.ykq.shop.diagnosis.model.owner.employee;

import com.normeno.app.ykq.shop.diagnosis.api.DrugStoreApi;
import com.normeno.app.ykq.shop.diagnosis.employee.EmployeeEditContract;
import com.normeno.app.ykq.shop.diagnosis.network.ApiFactory;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 员工签名：上传签名图片，返回图片地址
 */
public class EmployeeDetailModel extends BaseModel implements EmployeeEditContract.Api {
    public static EmployeeDetailModel newInstance() {
        return new EmployeeDetailModel();
    }

    @Override
    public Observable<BaseResponseBean<String>> uploadSignImage(String filePath) {
        File file = new File(filePath);
        // The file is only opened when the request body is written. A missing path therefore fails
        // once the returned Observable is subscribed, not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is named "file" and keeps the local file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        return ApiFactory.create(DrugStoreApi.class).uploadFile(part);
    }
}
