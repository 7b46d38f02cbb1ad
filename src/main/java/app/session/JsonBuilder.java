/*
 * Builds the JSON objects that statistics records are sent as. buildBaseJson fills the fields
 * every record shares from the SessionConfig stored in config and from userId, which
 * SessionUploader.send sets for type 2. buildSessionJson here, and the page, device and event
 * builders elsewhere, add their own keys on top of that base.
 */
package app.session;

import app.stat.internal.session.SessionConfig;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装上报的JSON：公共字段（appKey、渠道、设备id、用户id、时间）加上会话或事件内容
 */
public class JsonBuilder {

    public static final JsonBuilder instance = new JsonBuilder();

    /** Set by SessionUtils.initSession. */
    public SessionConfig config;
    /** The last id given to StatManager.setUserId. */
    public String userId;

    public JSONObject buildSessionJson(SessionInfo sessionInfo) {
        JSONObject json = buildBaseJson();
        try {
            json.put("sid", sessionInfo.startTime);
            json.put("sessionCount", sessionInfo.sessionCount);
        } catch (JSONException e) {
            Logger.log("com.valtaza.analysis.stat.BuildJson", "buildSessionJson", e);
        }
        return json;
    }

    public JSONObject buildBaseJson() {
        JSONObject json = new JSONObject();
        try {
            // config must be set before any record is built. A null config throws a
            // NullPointerException, which the JSONException catch does not stop.
            json.put("appKey", config.appKey);
            json.put("appChannel", config.appChannel);
            json.put("did", config.deviceId);
            // While userId is null, put removes the key, so records carry no uid at all until a
            // user id has been set.
            json.put("uid", userId);
            json.put("os", "Android");
            // ts is the time the object is built, not the later time it is posted from the
            // statistics thread.
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            Logger.log("com.valtaza.analysis.stat.BuildJson", "buildBaseJson", e);
        }
        return json;
    }
}
