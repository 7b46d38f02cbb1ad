/*
 * Stand-in for the Easemob IM service behind the com.hyphenate stand-in SDK (stubs/src/com/hyphenate): accounts issued
 * by the backend, one conversation per pair of users, messages with bodies and attributes, cmd messages, delivery by
 * long polling, uploaded files, and the chat history newest first. A doctor is any other client of the relay; tests
 * post as the doctor with post(...).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImRelay implements StandInServer.Module {
    /** Error codes the SDK reports (com.hyphenate.EMError). */
    static final int USER_NOT_LOGIN = 201, USER_AUTHENTICATION_FAILED = 202, USER_NOT_FOUND = 204,
            USER_LOGIN_ANOTHER_DEVICE = 206, USER_REMOVED = 207, MESSAGE_INVALID = 500;
    /** How long a poll waits for a new message. */
    static final long POLL_WAIT_MS = 2000;

    private final Map<String, String> passwords = new HashMap<>();
    /** user to their current session token; a new login replaces the old one. */
    private final Map<String, String> sessions = new HashMap<>();
    /** token to the code that ended it (another device, removed). */
    private final Map<String, Integer> endedSessions = new HashMap<>();
    /** user to the last message sequence number delivered to them. */
    private final Map<String, Long> delivered = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long seq;

    @Override
    public void register(StandInServer server, JsonObject seed) {
        server.route("im/login", this::login);
        server.route("im/logout", r -> {
            synchronized (this) {
                String user = userOf(r.param("token"));
                if (user != null) sessions.remove(user);
                notifyAll();
            }
            return ok();
        });
        server.route("im/poll", this::poll);
        server.route("im/send", r -> {
            String user;
            synchronized (this) {
                user = userOf(r.param("token"));
            }
            if (user == null) return error(USER_NOT_LOGIN, "not logged in");
            JsonObject m = r.json();
            if (!m.has("to") || !m.has("body")) return error(MESSAGE_INVALID, "message without receiver or body");
            JsonObject stored = post(user, m.get("to").getAsString(), m.getAsJsonObject("body"),
                    m.has("ext") ? m.getAsJsonObject("ext") : new JsonObject(),
                    m.has("msgId") ? m.get("msgId").getAsString() : null);
            JsonObject reply = ok();
            reply.add("message", stored);
            return reply;
        });
        server.route("im/upload", r -> {
            String id = UUID.randomUUID().toString();
            synchronized (this) {
                files.put(id, r.body);
            }
            JsonObject reply = ok();
            reply.addProperty("url", server.url() + "im/file/" + id);
            return reply;
        });
        server.routePrefix("im/file/", r -> {
            synchronized (this) {
                byte[] data = files.get(r.path.substring("/im/file/".length()));
                if (data == null) throw new IllegalArgumentException("no such file");
                return data;
            }
        });
    }

    /** Issues an IM account (the backend calls this for each store; tests for a doctor). */
    public synchronized void account(String user, String password) {
        passwords.put(user, password);
    }

    /** Removes an account: its session ends with USER_REMOVED. */
    public synchronized void remove(String user) {
        passwords.remove(user);
        String token = sessions.remove(user);
        if (token != null) endedSessions.put(token, USER_REMOVED);
        notifyAll();
    }

    public synchronized boolean isOnline(String user) {
        return sessions.containsKey(user);
    }

    /**
     * A message from one user to another, as any client sends it. body is {"type":"txt","msg"},
     * {"type":"img","url","size":{"width","height"}}, {"type":"audio","url","length"} or {"type":"cmd","action"};
     * ext holds the attributes. Returns the stored message.
     */
    public synchronized JsonObject post(String from, String to, JsonObject body, JsonObject ext, String msgId) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId != null ? msgId : UUID.randomUUID().toString());
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.add("body", body.deepCopy());
        m.add("ext", ext == null ? new JsonObject() : ext.deepCopy());
        // Times stay strictly increasing, so the history cursor (endTime) never skips a message.
        long time = System.currentTimeMillis();
        if (!messages.isEmpty()) time = Math.max(time, messages.get(messages.size() - 1).get("time").getAsLong() + 1);
        m.addProperty("time", time);
        m.addProperty("seq", ++seq);
        messages.add(m);
        notifyAll();
        return m;
    }

    /** A text message from one user to another with the given attributes (JSON object text). */
    public JsonObject postText(String from, String to, String text, String extJson) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "txt");
        body.addProperty("msg", text);
        return post(from, to, body, ext(extJson), null);
    }

    /** A cmd message from one user to another with the given attributes (JSON object text). */
    public JsonObject postCmd(String from, String to, String action, String extJson) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "cmd");
        body.addProperty("action", action);
        return post(from, to, body, ext(extJson), null);
    }

    /** The conversation of two users, oldest first (cmd messages included). */
    public synchronized List<JsonObject> conversation(String a, String b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (inPair(m, a, b)) list.add(m.deepCopy());
        }
        return list;
    }

    /**
     * The chat history of two users for the REST history endpoint: messages (no cmd messages) of the pair sent before
     * endTime (ms), of the given inquiry when inquiryId is set, newest first, page pageNum (from 1) of pageSize. Each
     * record is {msgId, msgFrom, msgTo, msgBodies (JSON array text), msgExt (JSON object text), msgTimestamp}.
     */
    public synchronized List<JsonObject> history(String from, String to, long endTime, int pageNum, int pageSize,
                                                 String inquiryId) {
        List<JsonObject> matching = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (!inPair(m, from, to) || m.get("time").getAsLong() >= endTime) continue;
            if ("cmd".equals(m.getAsJsonObject("body").get("type").getAsString())) continue;
            JsonElement id = m.getAsJsonObject("ext").get("inquiryId");
            if (inquiryId != null && !inquiryId.isEmpty() && (id == null || !inquiryId.equals(id.getAsString()))) continue;
            matching.add(m);
        }
        List<JsonObject> page = new ArrayList<>();
        int start = Math.max(pageNum - 1, 0) * pageSize;
        for (int i = start; i < matching.size() && i < start + pageSize; i++) {
            JsonObject m = matching.get(i);
            JsonObject record = new JsonObject();
            record.add("msgId", m.get("msgId"));
            record.add("msgFrom", m.get("from"));
            record.add("msgTo", m.get("to"));
            JsonArray bodies = new JsonArray();
            bodies.add(m.get("body"));
            record.addProperty("msgBodies", bodies.toString());
            record.addProperty("msgExt", m.get("ext").toString());
            record.add("msgTimestamp", m.get("time"));
            page.add(record);
        }
        return page;
    }

    private Object login(StandInServer.Request r) {
        String user = r.param("username");
        String password = r.param("password");
        synchronized (this) {
            if (user == null || !passwords.containsKey(user)) return error(USER_NOT_FOUND, "user not found");
            if (!passwords.get(user).equals(password)) return error(USER_AUTHENTICATION_FAILED, "wrong password");
            String old = sessions.get(user);
            if (old != null) endedSessions.put(old, USER_LOGIN_ANOTHER_DEVICE);
            String token = UUID.randomUUID().toString();
            sessions.put(user, token);
            notifyAll();
            JsonObject reply = ok();
            reply.addProperty("token", token);
            return reply;
        }
    }

    /** Waits a short while for messages to the session's user newer than what they have; answers them. */
    private Object poll(StandInServer.Request r) throws InterruptedException {
        String token = r.param("token");
        String after = r.param("after");
        long deadline = System.currentTimeMillis() + POLL_WAIT_MS;
        synchronized (this) {
            while (true) {
                Integer ended = endedSessions.get(token);
                if (ended != null) return error(ended, ended == USER_REMOVED ? "user removed" : "logged in on another device");
                String user = userOf(token);
                if (user == null) return error(USER_NOT_LOGIN, "not logged in");
                long last = delivered.containsKey(user) ? delivered.get(user) : 0;
                if (after != null && !after.isEmpty()) last = Math.max(last, Long.parseLong(after));
                delivered.put(user, last);
                JsonArray list = new JsonArray();
                for (JsonObject m : messages) {
                    if (m.get("seq").getAsLong() > last && user.equals(m.get("to").getAsString())) list.add(m);
                }
                long wait = deadline - System.currentTimeMillis();
                if (list.size() > 0 || wait <= 0) {
                    JsonObject reply = ok();
                    reply.add("messages", list);
                    return reply;
                }
                wait(wait);
            }
        }
    }

    private String userOf(String token) {
        if (token == null) return null;
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (token.equals(e.getValue())) return e.getKey();
        }
        return null;
    }

    private static boolean inPair(JsonObject m, String a, String b) {
        String from = m.get("from").getAsString(), to = m.get("to").getAsString();
        return (from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a));
    }

    private static JsonObject ext(String json) {
        return json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("msg", msg);
        return o;
    }
}
