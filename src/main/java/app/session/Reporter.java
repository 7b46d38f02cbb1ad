/*
 * Sends statistics records as single JSON POST requests from one handler thread.
 * SessionUploader.start builds a MessageHandler on its own looper and queues MSG_START, which
 * settles the session and posts the device record. Events from SessionUploader.send and page,
 * foreground and background messages then arrive as messages and are handled in queue order.
 * Records go to the device url or the event url of SessionConfig; a relative url is resolved
 * against the diagnosis.server property at send time. A record that cannot be posted is logged and
 * not kept.
 */
package app.session;

import app.stat.internal.session.SessionConfig;
import app.util.ConnectivityHelper;
import app.util.Logger;

import com.valtaza.analysis.device.DeviceInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据的发送：所有记录在统计线程上逐条 POST 到配置的地址
 */
public class Reporter {

    /** Opens or resumes the session and sends the device info (SessionUploader.start). */
    public static final int MSG_START = 1;
    /** obj: a built record for the event url (SessionUploader.send). */
    public static final int MSG_SEND = 2;

    /**
     * 统计线程的消息处理：0 页面浏览（obj 为 类名/标题）、9 会话结束已上报（arg1 为结果）、
     * 12 回到前台、13 切到后台，以及 MSG_START、MSG_SEND
     */
    public static class MessageHandler extends Handler {
        public final Context context;
        public final SessionConfig config;
        /**
         * Created and written on this handler's thread. SessionUploader.send also reads startTime
         * from its caller's thread to fill each event's sid.
         */
        public final SessionInfo sessionInfo = new SessionInfo();
        public final ConnectivityHelper connectivity;

        public MessageHandler(Looper looper, Context context, SessionConfig config) {
            super(looper);
            this.context = context;
            this.config = config;
            this.connectivity = new ConnectivityHelper(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every case runs on the looper thread, one message at a time, so two posts never
            // overlap.
            switch (msg.what) {
                case MSG_START:
                    // The id becomes startTime, the sid of every later page and event record.
                    // Records built before MSG_START is handled carry sid 0, the default.
                    long sessionId = SessionManager.instance.loadSessionId(sessionInfo);
                    sessionInfo.startTime = sessionId;
                    if (!sessionInfo.active) {
                        // -1 is passed where finishIfExpired passes the session length.
                        SessionManager.instance.finishSession(sessionInfo, this, -1);
                    } else {
                        finishIfExpired();
                    }
                    // The device record is posted on every MSG_START, after the session step, and
                    // goes to deviceUrl rather than eventUrl.
                    post(config.deviceUrl, buildDeviceJson());
                    break;
                case MSG_SEND:
                    report((JSONObject) msg.obj);
                    break;
                case 0:
                    // obj must be a Pair; any other type throws a ClassCastException on this
                    // thread.
                    Pair<String, String> page = (Pair<String, String>) msg.obj;
                    JSONObject pageJson = JsonBuilder.instance.buildBaseJson();
                    try {
                        pageJson.put("sid", sessionInfo.startTime);
                        pageJson.put("at", "sdk_page");
                        pageJson.put("attr1", page.first);
                        pageJson.put("attr2", page.second);
                    } catch (JSONException e) {
                        Logger.log("com.valtaza.analysis.stat.BuildJson", "page json", e);
                    }
                    // A page view goes to eventUrl like an event, but with at fixed to sdk_page
                    // and no type key.
                    report(pageJson);
                    break;
                case 9:
                    Logger.log("com.valtaza.analysis.stat.Session", "session end reported: " + msg.arg1);
                    break;
                case 12:
                    // Coming back to the foreground ends the session only if the gap since the
                    // last activity is too long.
                    finishIfExpired();
                    break;
                case 13:
                    // Going to the background only calls saveActivityTime; nothing is posted.
                    SessionManager.instance.saveActivityTime();
                    break;
                default:
                    break;
            }
        }

        /**
         * A session whose last activity is older than the timeout is reported with its length up
         * to that activity, and a new one starts.
         */
        private void finishIfExpired() {
            if (!SessionManager.instance.isSessionActive()) {
                return;
            }
            long lastActive = SessionManager.instance.getActivityTime();
            // The timeout comparison is strict. With the default sessionTimeout of 30000 ms, a gap
            // of 40000 ms ends the session and a gap of exactly 30000 ms does not. The length is
            // lastActive minus startTime, for example 1300000 − 1000000 = 300000 ms.
            if (System.currentTimeMillis() - lastActive > config.sessionTimeout) {
                SessionManager.instance.finishSession(sessionInfo, this, lastActive - sessionInfo.startTime);
            }
        }

        private JSONObject buildDeviceJson() {
            // The catch covers the DeviceInfo getters too. If one of them throws, the fields after
            // it are skipped and the partial object is still posted.
            JSONObject json = JsonBuilder.instance.buildBaseJson();
            try {
                json.put("appName", DeviceInfo.getAppName(context));
                json.put("appVersion", DeviceInfo.getAppVersion(context));
                json.put("osVersion", DeviceInfo.getOsVersion());
                json.put("language", DeviceInfo.getLanguage());
                json.put("imei", DeviceInfo.getDeviceId(context));
                json.put("screen", DeviceInfo.getScreenResolution(context));
                json.put("mac", DeviceInfo.getMacAddress(context));
                json.put("androidId", DeviceInfo.getAndroidId(context));
                json.put("uuid", DeviceInfo.getUuid(context));
                json.put("tz", DeviceInfo.getTimeZoneOffset());
            } catch (Exception e) {
                Logger.log("com.valtaza.analysis.stat.BuildJson", "device json", e);
            }
            return json;
        }

        /**
         * @return 1 when the event url accepted the record, 0 otherwise
         */
        public int report(JSONObject json) {
            // Used for every event and page record. The 1 or 0 result goes back to the caller and
            // is never retried.
            return post(config.eventUrl, json);
        }

        /**
         * A relative url (e.g. "stat/event") is taken against the server of the system property
         * diagnosis.server, read at send time; without that property there is no address.
         */
        private static String resolve(String url) {
            // Absolute http and https urls pass through unchanged. null also passes through, and
            // post then rejects it as having no server.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
            // The property is read on each send, so setting it later takes effect from the next
            // record on.
            String server = System.getProperty("diagnosis.server");
            if (server == null || server.isEmpty()) {
                return null;
            }
            return (server.endsWith("/") ? server : server + "/") + url;
        }

        private int post(String url, JSONObject json) {
            // Records made while offline are dropped, not queued.
            if (!connectivity.isNetworkAvailable()) {
                Logger.log("com.valtaza.analysis.stat.Upload", "no network, dropped " + json);
                return 0;
            }
            String address = resolve(url);
            if (address == null) {
                Logger.warn("com.valtaza.analysis.stat.Upload", "no server for " + url);
                return 0;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod("POST");
                // 15 seconds each for connecting and for reading. A slower server ends in an
                // exception and a result of 0.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success; other 2xx codes such as 204 return 0.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? 1 : 0;
            } catch (Exception e) {
                Logger.error("com.valtaza.analysis.stat.Upload", "upload failed: " + url, e);
                return 0;
            } finally {
                if (connection != null) {
                    // disconnect runs on every path once a connection has been opened, including
                    // after exceptions.
                    connection.disconnect();
                }
            }
        }
    }
}
