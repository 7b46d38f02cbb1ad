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
        HttpUrl.Builder builder = request.url().newBuilder().a(request.url().b()).d(request.url().f());
        String token = AppPreferences.getInstance().getUserInfo().getToken();
        Request.Builder reqBuilder = request.newBuilder().a("", "").b("Accept-Encoding", "").b("client", "android")
                .b("token", TextUtils.isEmpty(token) ? "" : token).b("appType", "4")
                .b("appVersion", DebugUtil.getVersionName(MyApplication.getContext())).b("version", DebugUtil.getVersionName(MyApplication.getContext()))
                .b("accountId", TextUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountId()) ? "" : AppPreferences.getInstance().getUserInfo().getAccountId())
                .b("deviceUuid", AppPreferences.getInstance().getDeviceUuid())
                .b("storeId", TextUtils.isEmpty(AppPreferences.getInstance().getStoreInfo().getOrganSign()) ? "" : AppPreferences.getInstance().getStoreInfo().getOrganSign())
                .method(request.method(), request.body()).url(builder.build());
        return chain.proceed(reqBuilder
                .build());
    }
}
