/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): a voice body. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    EMVoiceMessageBody(String remoteUrl, int length) {
        this.remoteUrl = remoteUrl;
        this.length = length;
    }

    /** Seconds. */
    public int getLength() {
        return length;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "audio").put("url", remoteUrl).put("length", length);
    }
}
