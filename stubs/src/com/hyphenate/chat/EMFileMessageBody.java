/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): a body with a file: a local path before sending, a remote URL once uploaded or received. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {

    String localUrl;
    String remoteUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
