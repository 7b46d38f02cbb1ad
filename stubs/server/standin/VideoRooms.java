/*
 * Stand-in for the video rooms behind the TRTC SDK (com.tencent.trtc; the stand-in SDK is in stubs/src). A room is
 * made when its first user enters and holds its users with what they publish (video, audio). Entering, leaving,
 * publishing and custom commands reach the other users of the room as events, which each client fetches by long
 * polling. Tests act as the other user through the Java methods below (enter, publish, sendCmd, leave, setQuality)
 * and read what the app sent with events().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoRooms implements StandInServer.Module {
    /** The SDK's error for a user signature that does not check (ERR_TRTC_USER_SIG_CHECK_FAILED). */
    public static final int ERR_USER_SIG = -100018;

    /** One user in a room. */
    public static class Member {
        public final String userId;
        public volatile boolean video;
        public volatile boolean audio;
        public volatile int quality = 1;
        int seq;
        final LinkedBlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();

        Member(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, Map<String, Member>> rooms = new LinkedHashMap<>();

    @Override
    public void register(StandInServer server, JsonObject seed) {
        server.route("trtc/enter", r -> {
            // Only an empty or missing userSig fails here. The real TRTC service checks the
            // signature itself and refuses a wrong one with this error.
            if (empty(r.param("userSig"))) return reply(ERR_USER_SIG, "userSig check failed");
            if (empty(r.param("roomId")) || empty(r.param("userId"))) return reply(-1, "roomId and userId are needed");
            enter(r.param("roomId"), r.param("userId"));
            return reply(0, "ok");
        });
        server.route("trtc/leave", r -> {
            leave(r.param("roomId"), r.param("userId"));
            return reply(0, "ok");
        });
        server.route("trtc/publish", r -> {
            String video = r.param("video");
            String audio = r.param("audio");
            boolean in = publish(r.param("roomId"), r.param("userId"),
                    video == null ? null : Boolean.valueOf(video), audio == null ? null : Boolean.valueOf(audio));
            return reply(in ? 0 : -1, in ? "ok" : "not in room");
        });
        server.route("trtc/cmd", r -> {
            String data = r.param("data");
            boolean in = sendCmd(r.param("roomId"), r.param("userId"), Integer.parseInt(r.param("cmdId")),
                    data == null ? new byte[0] : Base64.getDecoder().decode(data));
            return reply(in ? 0 : -1, in ? "ok" : "not in room");
        });
        server.route("trtc/poll", r -> {
            Member member = member(r.param("roomId"), r.param("userId"));
            if (member == null) return reply(-1, "not in room");
            long wait = r.param("wait") == null ? 0 : Long.parseLong(r.param("wait"));
            JsonArray events = new JsonArray();
            JsonObject first = member.events.poll(wait, TimeUnit.MILLISECONDS);
            if (first != null) {
                events.add(first);
                for (JsonObject e; (e = member.events.poll()) != null; ) events.add(e);
            }
            JsonObject out = reply(member(r.param("roomId"), r.param("userId")) == member ? 0 : -1, "ok");
            out.add("events", events);
            return out;
        });
    }

    /** Enters the user into the room: the others hear of it, and the newcomer of them and what they publish. */
    public synchronized Member enter(String roomId, String userId) {
        Map<String, Member> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        Member old = room.remove(userId);
        if (old != null) old.events.add(event("closed", userId));
        Member member = new Member(userId);
        for (Member other : room.values()) {
            other.events.add(event("enter", userId));
            member.events.add(event("enter", other.userId));
            if (other.video) member.events.add(available("video", other.userId, true));
            if (other.audio) member.events.add(available("audio", other.userId, true));
        }
        room.put(userId, member);
        return member;
    }

    /** Takes the user out of the room; the others hear of it (reason 0: left by itself). */
    public synchronized void leave(String roomId, String userId) {
        Map<String, Member> room = rooms.get(roomId);
        Member member = room == null ? null : room.remove(userId);
        if (member == null) return;
        member.events.add(event("closed", userId));
        for (Member other : room.values()) {
            JsonObject e = event("leave", userId);
            e.addProperty("reason", 0);
            other.events.add(e);
        }
        if (room.isEmpty()) rooms.remove(roomId);
    }

    /** What the user publishes (null: unchanged); the others hear of each change. False when not in the room. */
    public synchronized boolean publish(String roomId, String userId, Boolean video, Boolean audio) {
        Member member = member(roomId, userId);
        if (member == null) return false;
        if (video != null && video != member.video) {
            member.video = video;
            others(roomId, userId, available("video", userId, video));
        }
        if (audio != null && audio != member.audio) {
            member.audio = audio;
            others(roomId, userId, available("audio", userId, audio));
        }
        return true;
    }

    /** A custom command from the user to the others of the room. False when not in the room. */
    public synchronized boolean sendCmd(String roomId, String userId, int cmdId, byte[] data) {
        Member member = member(roomId, userId);
        if (member == null) return false;
        JsonObject e = event("cmd", userId);
        e.addProperty("cmdId", cmdId);
        e.addProperty("seq", ++member.seq);
        e.addProperty("data", Base64.getEncoder().encodeToString(data));
        others(roomId, userId, e);
        return true;
    }

    /** Sets the user's network quality (1 best .. 6 down); every user of the room gets a quality report. */
    public synchronized void setQuality(String roomId, String userId, int quality) {
        Member member = member(roomId, userId);
        if (member == null) return;
        member.quality = quality;
        for (Member to : rooms.get(roomId).values()) {
            JsonObject e = event("quality", to.userId);
            e.addProperty("quality", to.quality);
            JsonArray remote = new JsonArray();
            for (Member other : rooms.get(roomId).values()) {
                if (other == to) continue;
                JsonObject q = new JsonObject();
                q.addProperty("userId", other.userId);
                q.addProperty("quality", other.quality);
                remote.add(q);
            }
            e.add("remote", remote);
            to.events.add(e);
        }
    }

    public synchronized Member member(String roomId, String userId) {
        Map<String, Member> room = rooms.get(roomId);
        return room == null ? null : room.get(userId);
    }

    public synchronized List<String> users(String roomId) {
        Map<String, Member> room = rooms.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.keySet());
    }

    /** Takes the events waiting for the user (for a test's user: what the app did in the room). */
    public List<JsonObject> events(String roomId, String userId) {
        Member member = member(roomId, userId);
        List<JsonObject> out = new ArrayList<>();
        if (member != null) member.events.drainTo(out);
        return out;
    }

    private void others(String roomId, String userId, JsonObject e) {
        for (Member other : rooms.get(roomId).values()) {
            if (!other.userId.equals(userId)) other.events.add(e);
        }
    }

    private static JsonObject event(String type, String userId) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("userId", userId);
        return e;
    }

    private static JsonObject available(String type, String userId, boolean available) {
        JsonObject e = event(type, userId);
        e.addProperty("available", available);
        return e;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
