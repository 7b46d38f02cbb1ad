/*
 * Stand-in for the TRTC SDK (com.tencent.trtc.TRTCCloud, LiteAVSDK_TRTC), whose native media engine can't run here.
 * It keeps the members the app calls. Its rooms live in the stand-in server's VideoRooms (address: the system property
 * diagnosis.server): enterRoom enters there, and what the local user publishes (camera, microphone) and its custom
 * commands reach the other users of the room; their entering, leaving, publishing, commands and network quality come
 * back by long polling and reach the listener on the main thread, as the SDK's callbacks do. No media flows: the
 * video views are only marked with the user they show. Encoder, mirror, rotation and mix settings are kept as given.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TRTCCloud {
    /** The setting that gives the video rooms' server (StandInServer.SETTING). */
    static final String SETTING = "diagnosis.server";
    /** The SDK's error for a failed room entry (ERR_ROOM_ENTER_FAIL). */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private TRTCCloudListener listener;
    private volatile Session session;
    private final Set<String> remoteVideo = new HashSet<>();
    private final List<TXCloudVideoView> views = new ArrayList<>();
    private boolean localVideo;
    private boolean localAudio;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean frontCamera = true;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCNetworkQosParam qosParam;
    private TRTCCloudDef.TRTCTranscodingConfig mixConfig;

    /** One stay in a room. */
    private static final class Session {
        final String roomId;
        final String userId;

        Session(String roomId, String userId) {
            this.roomId = roomId;
            this.userId = userId;
        }
    }

    /**
     * The context is ignored here, while the SDK takes it to set up its engine.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance == null) return;
        instance.exitRoom();
        instance.listener = null;
        instance.io.shutdown();
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene and the params' privateMapKey and businessInfo are ignored here, while the SDK
     * uses the scene to tune the room for a call or a live show.
     */
    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final Session s = new Session(String.valueOf(params.roomId), params.userId);
        session = s;
        final long start = SystemClock.elapsedRealtime();
        io.execute(() -> {
            JSONObject reply = call("trtc/enter", "sdkAppId", String.valueOf(params.sdkAppId), "roomId", s.roomId,
                    "userId", s.userId, "userSig", params.userSig);
            final int code = reply == null ? ERR_ROOM_ENTER_FAIL : reply.optInt("code", ERR_ROOM_ENTER_FAIL);
            final String msg = reply == null ? "video server not reachable" : reply.optString("msg");
            if (code == 0) {
                publish(s);
                Thread poll = new Thread(() -> poll(s), "trtc-poll");
                poll.setDaemon(true);
                poll.start();
            }
            main.post(() -> {
                if (session != s || listener == null) return;
                if (code == 0) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                } else {
                    session = null;
                    listener.onError(code, msg, new Bundle());
                    listener.onEnterRoom(code);
                }
            });
        });
    }

    /**
     * No onExitRoom callback follows here, unlike the SDK, whose listener reports the finished
     * exit with one.
     */
    public void exitRoom() {
        final Session s = session;
        session = null;
        remoteVideo.clear();
        if (s == null) return;
        io.execute(() -> call("trtc/leave", "roomId", s.roomId, "userId", s.userId));
    }

    /**
     * Reliable and ordered are ignored here, while the SDK uses them to resend lost messages and
     * keep their order.
     */
    public boolean sendCustomCmdMsg(final int cmdID, byte[] data, boolean reliable, boolean ordered) {
        final Session s = session;
        if (s == null) return false;
        final String payload = Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP);
        io.execute(() -> call("trtc/cmd", "roomId", s.roomId, "userId", s.userId, "cmdId", String.valueOf(cmdID), "data", payload));
        return true;
    }

    /**
     * This stub calls onCameraDidReady after every call, with no camera opened and nothing drawn
     * into the view; the SDK reports it once the camera has opened.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        if (view != null) {
            view.setUserId("");
            views.add(view);
        }
        localVideo = true;
        publishLater();
        main.post(() -> {
            if (listener != null) listener.onCameraDidReady();
        });
    }

    public void stopLocalPreview() {
        for (TXCloudVideoView view : views) {
            if ("".equals(view.getUserId())) view.setUserId(null);
        }
        localVideo = false;
        publishLater();
    }

    public void startLocalAudio() {
        localAudio = true;
        publishLater();
        main.post(() -> {
            if (listener != null) listener.onMicDidReady();
        });
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        publishLater();
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        publishLater();
    }

    public void startRemoteView(final String userId, TXCloudVideoView view) {
        if (view == null) return;
        view.setUserId(userId);
        views.add(view);
        if (remoteVideo.contains(userId)) {
            main.post(() -> {
                // The 368x640 size is fixed here; the SDK reports the first frame's real width and
                // height once that frame arrives.
                if (listener != null) listener.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, 368, 640);
            });
        }
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView view : views) {
            if (view.getUserId() != null && !view.getUserId().isEmpty()) view.setUserId(null);
        }
    }

    /**
     * Only the flag flips here; no camera is switched.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * Only recorded here; the SDK moves the sound output between speaker and earpiece.
     */
    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /** The route set last: TRTC_AUDIO_ROUTE_SPEAKER or TRTC_AUDIO_ROUTE_EARPIECE. */
    public int getAudioRoute() {
        return audioRoute;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        qosParam = param;
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mixConfig = config;
    }

    /**
     * This and the following methods down to setSystemVolumeType do nothing here, and those
     * returning int always give 0, while in the SDK they change capture, encoding, rendering or
     * volume.
     */
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setSystemVolumeType(int type) {
    }

    /** Sends what the local user publishes now, after any room entry already queued. */
    private void publishLater() {
        final Session s = session;
        if (s != null) io.execute(() -> publish(s));
    }

    private void publish(Session s) {
        call("trtc/publish", "roomId", s.roomId, "userId", s.userId,
                "video", String.valueOf(localVideo && !videoMuted), "audio", String.valueOf(localAudio && !audioMuted));
    }

    private void poll(Session s) {
        boolean lost = false;
        while (session == s) {
            JSONObject reply = call("trtc/poll", "roomId", s.roomId, "userId", s.userId, "wait", "5000");
            if (reply == null) {
                if (!lost) dispatch(s, null);
                lost = true;
                SystemClock.sleep(1000);
                continue;
            }
            if (lost) dispatch(s, new JSONObject());
            lost = false;
            if (reply.optInt("code") != 0) return;
            JSONArray events = reply.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject e = events.optJSONObject(i);
                if ("closed".equals(e.optString("type"))) return;
                dispatch(s, e);
            }
        }
    }

    /** Hands one event to the listener on the main thread (null: connection lost, empty: recovered). */
    private void dispatch(final Session s, final JSONObject e) {
        main.post(() -> {
            if (session != s || listener == null) return;
            if (e == null) {
                listener.onConnectionLost();
                return;
            }
            String user = e.optString("userId");
            switch (e.optString("type")) {
                case "":
                    listener.onConnectionRecovery();
                    break;
                case "enter":
                    listener.onRemoteUserEnterRoom(user);
                    break;
                case "leave":
                    remoteVideo.remove(user);
                    listener.onRemoteUserLeaveRoom(user, e.optInt("reason"));
                    break;
                case "video":
                    if (e.optBoolean("available")) remoteVideo.add(user);
                    else remoteVideo.remove(user);
                    listener.onUserVideoAvailable(user, e.optBoolean("available"));
                    break;
                case "audio":
                    listener.onUserAudioAvailable(user, e.optBoolean("available"));
                    break;
                case "cmd":
                    listener.onRecvCustomCmdMsg(user, e.optInt("cmdId"), e.optInt("seq"),
                            Base64.decode(e.optString("data"), Base64.NO_WRAP));
                    break;
                case "quality":
                    TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
                    local.userId = "";
                    local.quality = e.optInt("quality");
                    ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
                    JSONArray list = e.optJSONArray("remote");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        TRTCCloudDef.TRTCQuality q = new TRTCCloudDef.TRTCQuality();
                        q.userId = list.optJSONObject(i).optString("userId");
                        q.quality = list.optJSONObject(i).optInt("quality");
                        remote.add(q);
                    }
                    listener.onNetworkQuality(local, remote);
                    break;
                default:
                    break;
            }
        });
    }

    /** One form POST to the video rooms' server; null when there is no server or it can't be reached. */
    private static JSONObject call(String path, String... keyValues) {
        String root = System.getProperty(SETTING);
        if (root == null || root.isEmpty()) return null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL((root.endsWith("/") ? root : root + "/") + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
