/*
 * Stand-in for the monitor SDK's report collector and the statistics SDK's event and device collectors
 * (com.calvaria.monitorreport / com.valtaza.analysis) and Bugly's crash upload. They store what they receive, in memory, and answer 200.
 * Also the push service behind the JPush stand-in (stubs/src/cn/jpush): push/send queues a push for an alias,
 * push/poll hands an alias's pushes to the app (waiting up to 20 s for one).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Collectors implements StandInServer.Module {
    /** Monitor records, one per element of the uploaded batches. */
    public final List<JsonObject> monitorRecords = Collections.synchronizedList(new ArrayList<>());
    /** Statistics records: events, user ids, page views, session ends. */
    public final List<JsonObject> statEvents = Collections.synchronizedList(new ArrayList<>());
    /** Posts of the Bugly crash SDK: its command header ("cmd": 830 an exception report, 840 the user and device info)
     *  and its body in its own packed format, as it came ("body", Base64). */
    public final List<JsonObject> crashReports = Collections.synchronizedList(new ArrayList<>());
    /** Device info sent by the statistics SDK at its start. */
    public final List<JsonObject> devices = Collections.synchronizedList(new ArrayList<>());

    /** Pushes not yet fetched, per alias. */
    private final Map<String, BlockingQueue<JsonObject>> pushes = new ConcurrentHashMap<>();
    private final AtomicLong pushIds = new AtomicLong(1);

    @Override
    public void register(StandInServer server, JsonObject seed) {
        server.route("monitor/report", request -> {
            JsonElement body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
            for (JsonElement e : body.getAsJsonArray()) monitorRecords.add(e.getAsJsonObject());
            return ok();
        });
        server.route("stat/event", request -> {
            statEvents.add(request.json());
            return ok();
        });
        server.route("bugly/upload", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("cmd", request.header("Cmd"));
            report.addProperty("body", java.util.Base64.getEncoder().encodeToString(request.body));
            crashReports.add(report);
            return ok();
        });
        server.route("stat/device", request -> {
            devices.add(request.json());
            return ok();
        });
        // {alias, message?, alert?, title?, extras?: object or JSON text}
        server.route("push/send", request -> {
            JsonObject body = request.json();
            return push(body.get("alias").getAsString(), body);
        });
        server.route("push/poll", request -> {
            BlockingQueue<JsonObject> queue = queue(request.param("alias"));
            JsonArray out = new JsonArray();
            JsonObject first = queue.poll(20, TimeUnit.SECONDS);
            if (first != null) out.add(first);
            for (JsonObject next; (next = queue.poll()) != null; ) out.add(next);
            return out;
        });
        // what was collected, for a look from outside
        server.route("collectors", request -> {
            JsonObject all = new JsonObject();
            all.add("monitor", array(monitorRecords));
            all.add("stat", array(statEvents));
            all.add("device", array(devices));
            all.add("crash", array(crashReports));
            return all;
        });
    }

    /** The first statistics record whose "at" is the given name, or null. */
    public JsonObject statEvent(String at) {
        synchronized (statEvents) {
            for (JsonObject e : statEvents) {
                if (e.has("at") && at.equals(e.get("at").getAsString())) return e;
            }
        }
        return null;
    }

    /** Queues a push for the alias: {message?, alert?, title?, extras?: object or JSON text}. */
    public JsonObject push(String alias, JsonObject body) {
        JsonObject push = new JsonObject();
        push.addProperty("msgId", String.valueOf(pushIds.getAndIncrement()));
        for (String key : new String[]{"message", "alert", "title"}) {
            if (body.has(key)) push.add(key, body.get(key));
        }
        JsonElement extras = body.get("extras");
        if (extras != null) push.addProperty("extras", extras.isJsonPrimitive() ? extras.getAsString() : extras.toString());
        queue(alias).add(push);
        return push;
    }

    private BlockingQueue<JsonObject> queue(String alias) {
        return pushes.computeIfAbsent(alias, a -> new LinkedBlockingQueue<>());
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        return reply;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        synchronized (list) {
            for (JsonObject o : list) array.add(o);
        }
        return array;
    }
}
