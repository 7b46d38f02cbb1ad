/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (cn.jiguang.sdk:jpush, not served here), with only the
 * members the app calls. Pushes come from the stand-in server (stubs/server/standin/Collectors.java, routes push/*) at
 * the address of the system property diagnosis.server: once an alias is set, a thread long-polls push/poll for it and
 * hands each push to the app's manifest receiver with JPush's intent actions and extras, as the real SDK does: a
 * custom message as MESSAGE_RECEIVED, a notification as NOTIFICATION_RECEIVED plus a posted notification whose tap
 * sends NOTIFICATION_OPENED. Without the setting there is no push server and nothing arrives.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger(1000);
    private static volatile String registrationId;
    private static volatile String alias;
    private static volatile Thread poller;
    private static volatile Context appContext;
    private static volatile HttpURLConnection pending;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        Intent registration = receiverIntent(app, ACTION_REGISTRATION_ID);
        registration.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        app.sendBroadcast(registration);
        Intent connection = receiverIntent(app, ACTION_CONNECTION_CHANGE);
        // The extra is true whenever the diagnosis.server property is set, whether or not the
        // server answers, unlike JPush, which reports the state of its actual connection.
        connection.putExtra(EXTRA_CONNECTION_CHANGE, server() != null);
        app.sendBroadcast(connection);
    }

    /** Sets the alias pushes are addressed to; pushes for it arrive from now on. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        // No result of the alias operation reaches the app, unlike JPush, which reports it with
        // this sequence to JPushMessageReceiver.onAliasOperatorResult; here the sequence only goes
        // to the debug log.
        alias = newAlias;
        if (debug) Log.d(TAG, "setAlias " + sequence + " " + newAlias);
        cancelPoll();
        appContext = context.getApplicationContext();
        if (poller == null) {
            poller = new Thread(JPushInterface::poll, "jpush-stand-in");
            poller.setDaemon(true);
            poller.start();
        }
    }

    /** Removes the alias: pushes to it no longer arrive. */
    public static void deleteAlias(Context context, int sequence) {
        // As in setAlias, no result is reported to the app's JPushMessageReceiver, unlike JPush;
        // the sequence is only logged.
        if (debug) Log.d(TAG, "deleteAlias " + sequence + " " + alias);
        alias = null;
        cancelPoll();
    }

    /** Ends a poll for a former alias at once, so pushes to the new one arrive without waiting for it. */
    private static void cancelPoll() {
        HttpURLConnection connection = pending;
        if (connection != null) connection.disconnect();
    }

    public static void clearAllNotifications(Context context) {
        // Cancels every notification the app has posted, including ones not shown for a push,
        // unlike JPush, which clears only the notifications its SDK displayed.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }

    private static String server() {
        String server = System.getProperty("diagnosis.server");
        if (server == null || server.isEmpty()) return null;
        return server.endsWith("/") ? server : server + "/";
    }

    /** One thread for the process: long-polls the server for the current alias; a push for a removed alias is dropped. */
    private static void poll() {
        while (true) {
            String current = alias;
            String server = server();
            try {
                if (current == null || server == null) {
                    Thread.sleep(500);
                    continue;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "push/poll?alias="
                        + URLEncoder.encode(current, "UTF-8")).openConnection();
                connection.setReadTimeout(60000);
                pending = connection;
                JSONArray pushes = new JSONArray(read(connection.getInputStream()));
                for (int i = 0; i < pushes.length() && current.equals(alias); i++) deliver(appContext, pushes.getJSONObject(i));
            } catch (Exception e) {
                if (debug) Log.d(TAG, "poll failed: " + e);
                if (current != null && !current.equals(alias)) continue;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private static void deliver(Context app, JSONObject push) {
        String msgId = push.optString("msgId");
        String extras = push.optString("extras", null);
        if (push.has("message")) {
            Intent message = receiverIntent(app, ACTION_MESSAGE_RECEIVED);
            message.putExtra(EXTRA_MSG_ID, msgId);
            message.putExtra(EXTRA_MESSAGE, push.optString("message"));
            message.putExtra(EXTRA_TITLE, push.optString("title"));
            message.putExtra(EXTRA_EXTRA, extras);
            app.sendBroadcast(message);
        }
        if (push.has("alert")) {
            int id = NOTIFICATION_IDS.incrementAndGet();
            Intent received = receiverIntent(app, ACTION_NOTIFICATION_RECEIVED);
            received.putExtra(EXTRA_MSG_ID, msgId);
            received.putExtra(EXTRA_NOTIFICATION_ID, id);
            received.putExtra(EXTRA_NOTIFICATION_TITLE, push.optString("title"));
            received.putExtra(EXTRA_ALERT, push.optString("alert"));
            received.putExtra(EXTRA_EXTRA, extras);
            Intent opened = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(app, "jpush");
            } else {
                builder = new Notification.Builder(app);
            }
            builder.setSmallIcon(app.getApplicationInfo().icon)
                    .setContentTitle(push.optString("title"))
                    .setContentText(push.optString("alert"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(app, id, opened,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.notify(id, builder.build());
            app.sendBroadcast(received);
        }
    }

    private static Intent receiverIntent(Context app, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        return intent;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
