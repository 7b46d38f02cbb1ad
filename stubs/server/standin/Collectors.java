/*
 * Stand-in for the monitor SDK's report collector and the statistics SDK's event and device collectors
 * (com.calvaria.monitorreport / com.valtaza.analysis). They store what they receive, in memory, and answer 200.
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

public class Collectors implements StandInServer.Module {
    /** Monitor records, one per element of the uploaded batches. */
    public final List<JsonObject> monitorRecords = Collections.synchronizedList(new ArrayList<>());
    /** Statistics records: events, user ids, page views, session ends. */
    public final List<JsonObject> statEvents = Collections.synchronizedList(new ArrayList<>());
    /** Device info sent by the statistics SDK at its start. */
    public final List<JsonObject> devices = Collections.synchronizedList(new ArrayList<>());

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
        server.route("stat/device", request -> {
            devices.add(request.json());
            return ok();
        });
        // what was collected, for a look from outside
        server.route("collectors", request -> {
            JsonObject all = new JsonObject();
            all.add("monitor", array(monitorRecords));
            all.add("stat", array(statEvents));
            all.add("device", array(devices));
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
