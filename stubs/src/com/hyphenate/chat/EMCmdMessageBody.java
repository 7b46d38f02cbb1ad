/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): the body of a cmd (pass-through) message. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "cmd").put("action", action);
    }
}
