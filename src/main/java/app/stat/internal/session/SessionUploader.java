/*
 * Entry point that starts the statistics thread and hands records to it. start must run before
 * send: it starts the handler thread, builds the Reporter.MessageHandler on its looper, queues
 * MSG_START and registers an ActivityTracker on the Application. Until start has run, send drops
 * every record with a warning. send builds the record on its caller's thread, and the handler
 * posts it in queue order.
 */
package app.stat.internal.session;

import app.session.ActivityTracker;
import app.session.JsonBuilder;
import app.session.Reporter;
import app.util.Logger;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据上传：start 开启统计线程、页面与前后台跟踪和会话；send 上报用户标识（2）和事件（4）
 */
public class SessionUploader {

    public final SessionConfig config;
    public Reporter.MessageHandler handler;

    public SessionUploader(SessionConfig config) {
        this.config = config;
    }

    public void start(Context context) {
        HandlerThread thread = new HandlerThread("valtaza-stat");
        thread.start();
        Context app = context.getApplicationContext();
        handler = new Reporter.MessageHandler(thread.getLooper(), app, config);
        // start can be called once for each thread and handler it creates. A second call replaces
        // handler, and later records go to the new one.
        handler.sendEmptyMessage(Reporter.MSG_START);
        ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker(handler));
    }

    public void send(int type, String name, JSONObject extra) {
        if (handler == null) {
            Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "未初始化，丢弃: " + name);
            return;
        }
        // The user id is set before the base is built, so this record and every later one carry it
        // as uid.
        if (type == 2) {
            JsonBuilder.instance.userId = name;
        }
        JSONObject json = JsonBuilder.instance.buildBaseJson();
        try {
            json.put("sid", handler.sessionInfo.startTime);
            json.put("type", type);
            // A null extra makes put remove the key, so the record has no attrs.
            json.put("at", name);
            json.put("attrs", extra);
        } catch (JSONException e) {
            Logger.log("com.valtaza.analysis.stat.BuildJson", "event json", e);
        }
        // Only the queued message crosses to the statistics thread; the POST and its result stay
        // there.
        handler.obtainMessage(Reporter.MSG_SEND, json).sendToTarget();
    }
}
