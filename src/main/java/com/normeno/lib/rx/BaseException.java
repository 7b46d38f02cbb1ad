/*
 * Unchecked exception that carries a non-success API code with its message, so onError handlers
 * can read getCode().
 */
package com.normeno.lib.rx;

/**
 * 接口返回的业务错误（code 非成功）
 */
public class BaseException extends RuntimeException {
    private final int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
