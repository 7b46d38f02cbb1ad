/*
 * Gathers four calls, each with a matching view callback: rights verify info by activity type and
 * organ sign, version info from a parameter map, user info, and sending a verify code. The rights
 * and version calls have the same signatures as those in RightsContract and PharmacyContract. Here
 * sendVerifyCode takes only a body, unlike UploadContract's version, which also takes a header
 * map.
 */
package com.normeno.app.ykq.shop.diagnosis.contract2;

import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.lib.base.MvpActivityView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public interface UserInfoContract {
    interface Api {
        Observable<BaseResponseBean<RightsVerifyBean>> fetchRightsVerify(int activityType, String organSign);

        Observable<BaseResponseBean<VersionInfo>> fetchVersionInfo(Map<String, Object> map);

        /**
         * Fetching the user and sending the code both take a prebuilt okhttp request body, so the caller encodes
         * the fields.
         */
        Observable<BaseResponseBean<UserInfoBean>> fetchUserInfo(RequestBody body);

        Observable<BaseResponseBean<String>> sendVerifyCode(RequestBody body);
    }

    interface View extends MvpActivityView {
        void onVerifyCodeSent();

        void showUserInfo(UserInfoBean userInfo);

        void showVersionInfo(VersionInfo versionInfo);

        void showRightsVerify(RightsVerifyBean rightsVerify);
    }
}
