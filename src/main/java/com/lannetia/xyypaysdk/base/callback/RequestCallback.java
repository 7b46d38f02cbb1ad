package com.lannetia.xyypaysdk.base.callback;

/**
 * Reply of one cashier request. The tasks report through onSuccess/onFailure; a caller overrides
 * either those or onResponse/onError, which they lead to.
 */
public interface RequestCallback {

    /**
     * The request succeeded; result is the reply's "result" as text.
     */
    default void onSuccess(String result) {
        onResponse(result);
    }

    /**
     * The request failed with the server's code and message, or "-2" for a network or parse error.
     */
    default void onFailure(String code, String message) {
        onError(code, message);
    }

    default void onResponse(String result) {
    }

    /**
     * This is the only abstract method, so a lambda handles just errors, and successes fall to the
     * empty onResponse.
     */
    void onError(String code, String message);
}
