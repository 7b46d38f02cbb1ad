/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat), whose native code can't run on the JVM: a callback
 * of a login, logout or sent message. Only the members the app calls.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
