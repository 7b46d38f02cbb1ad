/*
 * Hands out Retrofit service proxies that share one OkHttpClient, whose HeaderInterceptor adds the
 * common headers. The Retrofit instance is cached and rebuilt only when the root URL changes. It
 * converts bodies with Gson and returns RxJava2 Observables.
 */
package com.normeno.app.ykq.shop.diagnosis.network;

import com.normeno.app.ykq.shop.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.shop.diagnosis.network.interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求工厂：一个 OkHttpClient（统一添加请求头），一个 Retrofit
 */
public class ApiFactory {
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    private static String retrofitRootUrl;

    /**
     * Built lazily once; the class lock stops two threads from each building a client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    public static <T> T create(Class<T> service) {
        // Each call makes a new proxy, and a call made through it runs when its Observable is
        // subscribed.
        return retrofit().create(service);
    }

    private static synchronized Retrofit retrofit() {
        String rootUrl = rootUrl();
        // With the setting unset, the first call builds for ApiUrl.apiRootUrl. Setting it later
        // makes the next call rebuild against the new server while keeping the same client.
        // Retrofit rejects a base URL that doesn't end in "/".
        if (retrofit == null || !rootUrl.equals(retrofitRootUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(rootUrl)
                    .client(getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitRootUrl = rootUrl;
        }
        return retrofit;
    }

    /**
     * ApiUrl.apiRootUrl; the setting ApiUrl.SERVER_SETTING, when set, points requests at that server instead
     * (read on every call, so a server started later still gets them).
     */
    private static String rootUrl() {
        String server = System.getProperty(ApiUrl.SERVER_SETTING);
        return server == null || server.isEmpty() ? ApiUrl.apiRootUrl : server;
    }
}
