/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here: what the chat screen
 * hears from its chat fragment. Only the members the app calls.
 */
package com.hyphenate.easeui;

public interface OnSendLisener {

    /** A message was sent (an EMMessage). */
    void onSend(Object emMessage);

    void onSendFail(int code, String msg);

    /** The user rated the inquiry 1 to 5. */
    void commitComment(int star);
}
