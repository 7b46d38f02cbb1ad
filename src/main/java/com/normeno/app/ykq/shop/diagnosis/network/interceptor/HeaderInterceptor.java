/*
 * An OkHttp interceptor that rebuilds each outgoing request with a fixed set of identifying
 * headers before passing it down the chain. It reads the values from app-wide state at call time:
 * the token and account id from the stored user info, the device uuid and the store's organ sign
 * from AppPreferences, and the version name from DebugUtil using the application context. Because
 * of this, a login or store change is picked up on the next request.
 */
package com.normeno.app.ykq.shop.diagnosis.network.interceptor;

import android.text.TextUtils;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.utils.DebugUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copies the scheme and host from the original URL, so the request still goes to the same
        // address.
        HttpUrl.Builder builder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host());
        String token = AppPreferences.getInstance().getUserInfo().getToken();
        // The token, accountId and storeId values fall back to an empty string when they are null
        // or empty, because OkHttp's addHeader rejects a null value. addHeader appends rather than
        // replaces, so any existing headers with these names stay on the request. Both appVersion
        // and version carry the same version name.
        Request.Builder reqBuilder = request.newBuilder().addHeader("Accept-Encoding", "").addHeader("client", "android")
                .addHeader("token", TextUtils.isEmpty(token) ? "" : token).addHeader("appType", "4")
                .addHeader("appVersion", DebugUtil.getVersionName(MyApplication.getContext())).addHeader("version", DebugUtil.getVersionName(MyApplication.getContext()))
                .addHeader("accountId", TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId()) ? "" : AppPreferences.getInstance().getUserInfo().getAccountId())
                .addHeader("deviceUuid", AppPreferences.getInstance().getPhoneUuid())
                .addHeader("storeId", TextUtils.isEmpty(AppPreferences.getInstance().getDrugStoreInfo().getOrganSign()) ? "" : AppPreferences.getInstance().getDrugStoreInfo().getOrganSign())
                .method(request.method(), request.body()).url(builder.build());
        // The rebuilt request keeps the original method and body, and the response is returned
        // unchanged.
        return chain.proceed(reqBuilder
                .build());
    }
}
