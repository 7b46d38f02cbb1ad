/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): listener of the connection to the IM server, called
 * on the SDK's own thread. Only the members the app calls.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /** error is an EMError code, e.g. USER_LOGIN_ANOTHER_DEVICE or USER_REMOVED. */
    void onDisconnected(int error);
}
