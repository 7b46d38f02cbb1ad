/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat), whose native code can't run on the JVM: the client
 * of the IM relay of the stand-in server, found at the setting diagnosis.server (without it the server is not
 * reachable). Login opens a session on the relay; while it lasts a thread long-polls the relay for messages and hands
 * them to the chat manager's listeners. With auto-login the session is kept in the app's preferences and resumed by
 * init. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    /** The setting that points the app at the stand-in server. */
    static final String SETTING = "diagnosis.server";

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private EMOptions options = new EMOptions();
    private SharedPreferences preferences;
    private volatile String currentUser;
    private volatile String token;
    private volatile boolean connected;
    private boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
        preferences = context.getApplicationContext().getSharedPreferences("hyphenate_session", Context.MODE_PRIVATE);
        String user = preferences.getString("user", null);
        String savedToken = preferences.getString("token", null);
        if (options.getAutoLogin() && currentUser == null && user != null && savedToken != null) {
            startSession(user, savedToken);
        }
    }

    public void setDebugMode(boolean debugMode) {
        // Only stored, since nothing here reads it. In the SDK, this flag turns on its debug log
        // output.
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    EMOptions getOptions() {
        return options;
    }

    String getToken() {
        return token;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** True while a session is open (after login, until logout or the session ends). */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Logs in on a background thread; the callback hears the result there. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(() -> {
            if (currentUser != null) {
                callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
                return;
            }
            try {
                JSONObject reply = relay("im/login", new JSONObject().put("username", username)
                        .put("password", password).toString().getBytes("UTF-8"));
                int code = reply.optInt("error");
                if (code != EMError.EM_NO_ERROR) {
                    callback.onError(code, reply.optString("msg"));
                    return;
                }
                startSession(username, reply.getString("token"));
                if (preferences != null && options.getAutoLogin()) {
                    preferences.edit().putString("user", username).putString("token", token).apply();
                }
            } catch (IOException | JSONException e) {
                callback.onError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e));
                return;
            }
            callback.onSuccess();
        }, "EMClient-login").start();
    }

    /** Ends the session on a background thread; the conversations of the session are dropped. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        // unbindToken is ignored here. In the SDK, true also unbinds the device's push token on
        // the server.
        final String oldToken = token;
        endSession();
        new Thread(() -> {
            try {
                if (oldToken != null) {
                    relay("im/logout", new JSONObject().put("token", oldToken).toString().getBytes("UTF-8"));
                }
            } catch (IOException | JSONException e) {
                // the session is over on this side either way
            }
            if (callback != null) callback.onSuccess();
        }, "EMClient-logout").start();
    }

    private synchronized void startSession(String user, String newToken) {
        currentUser = user;
        token = newToken;
        Thread poller = new Thread(() -> poll(newToken), "EMClient-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private synchronized void endSession() {
        currentUser = null;
        token = null;
        connected = false;
        chatManager.clear();
        if (preferences != null) preferences.edit().clear().apply();
    }

    /** Long-polls the relay while the session lasts; a session ended by the relay ends here too. */
    private void poll(String sessionToken) {
        long after = 0;
        while (sessionToken.equals(token)) {
            try {
                JSONObject request = new JSONObject().put("token", sessionToken);
                // what was received is acknowledged by the next poll; a new session gets what was not
                if (after > 0) request.put("after", after);
                JSONObject reply = relay("im/poll", request.toString().getBytes("UTF-8"));
                if (!sessionToken.equals(token)) return;
                int code = reply.optInt("error");
                if (code != EMError.EM_NO_ERROR) {
                    endSession();
                    for (EMConnectionListener listener : connectionListeners) listener.onDisconnected(code);
                    return;
                }
                setConnected(true, 0);
                JSONArray messages = reply.optJSONArray("messages");
                if (messages != null && messages.length() > 0) {
                    after = messages.getJSONObject(messages.length() - 1).getLong("seq");
                    chatManager.onReceived(messages);
                }
            } catch (IOException e) {
                setConnected(false, EMError.SERVER_NOT_REACHABLE);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            } catch (JSONException e) {
                // a message the relay could not carry whole: skipped
            }
        }
    }

    private void setConnected(boolean value, int error) {
        if (connected == value) return;
        connected = value;
        for (EMConnectionListener listener : connectionListeners) {
            if (value) listener.onConnected();
            else listener.onDisconnected(error);
        }
    }

    /** POSTs to the relay and reads its JSON reply. */
    JSONObject relay(String path, byte[] body) throws IOException, JSONException {
        String root = System.getProperty(SETTING);
        if (root == null || root.isEmpty()) throw new IOException("no IM server: the setting " + SETTING + " is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(root.endsWith("/") ? root + path : root + "/" + path)
                .openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        if (connection.getResponseCode() != 200) throw new IOException("IM relay answered " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
            return new JSONObject(new String(data.toByteArray(), "UTF-8"));
        }
    }
}
