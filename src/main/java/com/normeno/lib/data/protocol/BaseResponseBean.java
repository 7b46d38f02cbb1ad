/*
 * Read-only envelope of an API response. The Rx transformers use isSuccess (code equal to 200) to
 * decide between unwrapping result and raising code and msg as an error.
 */
package com.normeno.lib.data.protocol;

/**
 * 接口统一返回格式：{"code":int,"msg":String,"result":T}
 */
public class BaseResponseBean<T> {
    /** 请求成功的返回码 */
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
