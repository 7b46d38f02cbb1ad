/*
 * Keeps session state in Storage: the session id, which is its start time in milliseconds, a
 * per-session count, and a last-activity time, with -1 marking an absent value. endSession works
 * out the session length from the stored id and passes it to finishSession. When a session
 * existed, finishSession bumps the count, reports a duration record through the handler and posts
 * the result as message 9. In every case it then starts a new session, updating the SessionInfo
 * passed in as well as Storage.
 */
package app.session;

import app.util.Logger;
import app.util.Storage;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 会话管理
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();

    /**
     * 保存会话的活跃时间
     */
    public void saveActivityTime() {
        Storage.instance.put("sessionIdActivityTime", System.currentTimeMillis());
    }

    /**
     * 所处的会话最后的活跃时间
     */
    public final long getActivityTime() {
        return Storage.instance.preferences.getLong("sessionIdActivityTime", -1);
    }

    /**
     * 返回是否保存了会话的活跃时间
     */
    public final boolean isSessionActive() {
        return Storage.instance.preferences.getLong("sessionIdActivityTime", -1) != -1;
    }

    /**
     * 读取保存的会话Id，并标记是否存在会话
     */
    public long loadSessionId(SessionInfo sessionInfo) {
        long sessionId = Storage.instance.preferences.getLong("sessionId", -1);
        // Sets active as a side effect, so calling this also refreshes the flag on sessionInfo.
        sessionInfo.active = sessionId != -1;
        return sessionId;
    }

    /**
     * 会话计数加一并保存
     */
    public void incrementSessionCount(SessionInfo sessionInfo) {
        ++sessionInfo.sessionCount;
        Storage.instance.put("sessionCount", sessionInfo.sessionCount);
    }

    /**
     * A duration of -1 means there was no session to close: reporting is skipped, but a new
     * session is still started below.
     */
    public final void finishSession(SessionInfo sessionInfo, Reporter.MessageHandler messageHandler, long duration) {
        if (duration != -1) {
            // The activity time saved next lasts only briefly, because it is overwritten with -1
            // when the new session starts below.
            incrementSessionCount(sessionInfo);
            // 更新活动时间
            saveActivityTime();

            // 产生会话结束合并信息，包括会话时长
            JSONObject sessionJson = JsonBuilder.instance.buildSessionJson(sessionInfo);
            try {
                sessionJson.put("at", "sdk_duration");
                // Example: stored id 1000000 and current time 1060000 give a duration of 60000,
                // which is sent as the string "60000".
                sessionJson.put("attr1", duration + "");
            } catch (JSONException e) {
                Logger.log("com.valtaza.analysis.stat.BuildJson", "\u7ec4\u88c5session\u7ed3\u675f\u95ed\u5408\u4fe1\u606f\u5931\u8d25", e);
            }
            // The int result of report is passed on as arg1 of message 9.
            int ret = messageHandler.report(sessionJson);

            Message message = messageHandler.obtainMessage(9);
            message.arg1 = ret;
            message.sendToTarget();
        }

        // reset count for new session
        sessionInfo.sessionCount = 0;
        Storage.instance.put("sessionCount", sessionInfo.sessionCount);
        // The new session id is its start time, which endSession later subtracts from the current
        // time to get the duration.
        sessionInfo.startTime = System.currentTimeMillis();
        Storage.instance.put("sessionId", sessionInfo.startTime);
        // Resetting to -1 makes isSessionActive return false until saveActivityTime is called
        // again.
        Storage.instance.put("sessionIdActivityTime", -1L);
    }

    public void endSession(SessionInfo sessionInfo, Reporter.MessageHandler messageHandler) {
        long sessionId = loadSessionId(sessionInfo);
        long nowTime = System.currentTimeMillis();
        // If no id was stored, the id is -1 and so is the duration, which finishSession skips.
        long sessionDuration = sessionId == -1 ? -1 : nowTime - sessionId;

        finishSession(sessionInfo, messageHandler, sessionDuration);
    }

}
