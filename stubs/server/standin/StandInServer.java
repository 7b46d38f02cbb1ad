/*
 * Stand-in for the servers the app talks to (its REST backend, the payment cashier, the IM relay, the video rooms and
 * the monitor and statistics collectors), which can't be had here. One plain Java program on the JDK's HTTP server,
 * bound to 127.0.0.1, state in memory, seeded from stubs/server/seed.json. Tests start it in-process; the README
 * has the command that runs it alone. Each part registers its routes from its own Module class.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The system property that points the app's root URLs at this server. */
    public static final String SETTING = "diagnosis.server";

    /** Answers one request; returns the object written back as JSON (a String is written as it is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A part of the server: registers its routes and reads its part of the seed. */
    public interface Module {
        void register(StandInServer server, JsonObject seed);
    }

    public static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    private HttpServer http;

    /** Starts the server on the given port (0: a free one), with every module registered. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        JsonObject seed = readSeed();
        for (Module module : new Module[]{new ImRelay(), new Cashier(), new Collectors(), new VideoRooms(), new Backend()}) {
            server.modules.put(module.getClass(), module);
            module.register(server, seed);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    /** Starts the server and points the app at it through the setting. */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = start(0);
        System.setProperty(SETTING, server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.url() + " (run the app with -D" + SETTING + "=" + server.url() + ")");
    }

    static JsonObject readSeed() throws IOException {
        Path path = Paths.get("stubs/server/seed.json");
        if (!Files.exists(path)) return new JsonObject();
        return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    @SuppressWarnings("unchecked")
    public <T extends Module> T module(Class<T> type) {
        return (T) modules.get(type);
    }

    /** A route on an exact path (with or without a leading slash), any method. */
    public void route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    /** A route for every path that starts with the prefix. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix.startsWith("/") ? prefix : "/" + prefix, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Handler handler = routes.get(request.path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (request.path.startsWith(e.getKey())) handler = e.getValue();
            }
        }
        int status = 200;
        byte[] body;
        try {
            Object result = handler == null ? null : handler.handle(request);
            if (handler == null) status = 404;
            if (result instanceof byte[]) body = (byte[]) result;
            else body = (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: path, query and form fields, JSON body, headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            try {
                if (type != null && type.contains("x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException packed) {
                // a binary body under the form type (Bugly's uploads): no fields, the body stands
            }
        }

        private void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** The JSON body, or an empty object when there is none. */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.startsWith("{")) return new JsonObject();
            return JsonParser.parseString(text).getAsJsonObject();
        }

        /** A field from the query, the form or the JSON body. */
        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
