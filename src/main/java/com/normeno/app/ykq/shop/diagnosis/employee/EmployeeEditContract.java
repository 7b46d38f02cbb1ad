/*
 * Pairs uploading a sign image from a file path with a view callback that takes the image URL as a
 * String, matching the call's String payload.
 */
package com.normeno.app.ykq.shop.diagnosis.employee;

import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface EmployeeEditContract {
    interface Api {
        Observable<BaseResponseBean<String>> uploadSignImage(String filePath);
    }

    interface View extends MvpActivityView {
        void showSignImage(String imageUrl);
    }
}
