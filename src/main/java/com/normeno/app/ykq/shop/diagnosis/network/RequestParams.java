/*
 * Collects request fields in insertion order and turns them into a JSON body for the DrugStoreApi
 * calls. The header map it gives is a new empty one on every call.
 */
package com.normeno.app.ykq.shop.diagnosis.network;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数：put 字段后取 JSON 请求体、请求头 Map 或查询参数 Map
 */
public class RequestParams {
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestParamsBuilder builder() {
        return new RequestParamsBuilder();
    }

    public static class RequestParamsBuilder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public RequestParamsBuilder put(String key, Object value) {
            // Putting an existing key again replaces its value but keeps its first position.
            params.put(key, value);
            return this;
        }

        /**
         * 字段转成 JSON 请求体
         */
        public RequestBody getRequestBody() {
            // The map is serialized as it stands at this call, so an empty builder gives "{}".
            // Calling this again after more puts gives a body with those puts included.
            return RequestBody.create(JSON, new Gson().toJson(params));
        }

        /**
         * 请求头 Map：公共请求头由 HeaderInterceptor 统一添加，字段只走请求体（请求头只能是 ASCII）
         */
        public Map<String, String> getParams() {
            return new HashMap<>();
        }

        /**
         * 字段作为查询参数
         */
        public Map<String, Object> buildMap() {
            // This is the live map, not a copy, so later puts show up in it.
            return params;
        }
    }
}
