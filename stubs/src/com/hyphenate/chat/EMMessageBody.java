/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): the body of a message; the relay carries it as a JSON object with a "type". Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    /** The body as the relay carries it, e.g. {"type":"txt","msg":"..."}. */
    abstract JSONObject toJson() throws JSONException;
}
