/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): the SDK's checked exception. Only the members the
 * app calls.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
