/*
 * Stand-in for the servers the app talks to (the club's content API, the sign-in and entitlement
 * servers, player of the match and rewards), for the tests and the start command, which start it in
 * their own JVM. One JDK HttpServer on 127.0.0.1:8765; every answer is computed from the data files
 * under /stubdata/ on the class path and from the request. This class holds the start-up, the
 * routing and the shared helpers; ContentApi and AccountsApi hold the endpoints.
 */
package io.velbetia.gamechanger.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM: 127.0.0.1:8765, 4 daemon threads. Robolectric loads test classes
     * again in each sandbox, so a copy not loaded by the system class loader hands its calls to that one.
     */
    public static synchronized void start() {
        if (canonical() != StubServer.class) {
            delegate("start");
            return;
        }
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 32);
            route(s, "/*", req -> Resp.error(404, "no such endpoint: " + req.path), null);
            ContentApi.register(s);
            AccountsApi.register(s);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread is a daemon when its starter is one, so the JVM can end.
            Thread starter = new Thread(s::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException("stub server cannot listen on 127.0.0.1:" + PORT, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The running server (null before start), so a test can replace one context with its own handler. */
    public static synchronized HttpServer httpServer() {
        return canonical() != StubServer.class ? (HttpServer) delegate("httpServer") : server;
    }

    /** The kSession the server issues for an entry (it plays at /video/play), for a test handler that grants one. */
    public static String kSessionFor(String entryId) {
        return canonical() != StubServer.class ? (String) delegate("kSessionFor", entryId) : AccountsApi.kSession(entryId);
    }

    /** A signed Sports Alliance access token for a user of the data; null for anyone else. */
    public static String accessTokenFor(String email) {
        return canonical() != StubServer.class ? (String) delegate("accessTokenFor", email) : AccountsApi.saToken(email);
    }

    private static Class<?> canonical() {
        try {
            return Class.forName(StubServer.class.getName(), false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return StubServer.class;
        }
    }

    private static Object delegate(String method, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            return canonical().getMethod(method, types).invoke(null, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    /** One context per endpoint (a test may replace one); a path ending in "*" takes any rest (Req.rest). */
    static void route(HttpServer s, String path, Handler get, Handler post) {
        boolean prefix = path.endsWith("*");
        String context = prefix ? path.substring(0, path.length() - 1) : path;
        s.createContext(context, ex -> serve(ex, context, prefix, get, post));
    }

    private static void serve(HttpExchange ex, String context, boolean prefix, Handler get, Handler post) {
        Resp resp;
        try {
            Req req = new Req(ex, context);
            boolean head = req.method.equals("HEAD");
            Handler handler = req.method.equals("POST") ? post : req.method.equals("GET") || head ? get : null;
            if (!prefix && !trim(req.path).equals(trim(context))) {
                resp = Resp.error(404, "no such endpoint: " + req.path);
            } else {
                resp = handler == null ? Resp.error(405, "method not allowed: " + req.method) : handler.handle(req);
            }
        } catch (Exception e) {
            resp = Resp.error(500, e.toString());
        }
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            if (resp.location != null) {
                ex.getResponseHeaders().set("Location", resp.location);
            }
            boolean empty = resp.body.length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static String trim(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** A request: method, path, the path's rest after its context, query values, body. */
    static final class Req {
        final String method;
        final String path;
        final String rest;
        final Map<String, String> query;
        final String body;
        private final HttpExchange ex;

        Req(HttpExchange ex, String context) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            rest = path.length() > context.length() ? path.substring(context.length()).replaceAll("^/+|/+$", "") : "";
            query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String q(String name) {
            return query.get(name);
        }

        /** A form field of a url-encoded body. */
        String f(String name) {
            return parseForm(body).get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object, or null. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** An int query value (the fallback when absent) within [min, max]; null when not. */
        Integer num(String name, int fallback, int min, int max) {
            try {
                int v = q(name) == null || q(name).isEmpty() ? fallback : Integer.parseInt(q(name).trim());
                return v < min || v > max ? null : v;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, JsonElement json) {
            return new Resp(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(JsonElement json) {
            return json(200, json);
        }

        static Resp error(int status, String message) {
            return json(status, obj("error", message));
        }

        static Resp html(int status, String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title><style>"
                    + "body{font-family:sans-serif;margin:24px}input,button{display:block;margin:8px 0;padding:8px;"
                    + "width:100%}.error{color:#b00020}</style></head><body><h1>" + esc(title) + "</h1>" + bodyHtml
                    + "</body></html>";
            return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Resp redirect(String location) {
            Resp resp = new Resp(302, "text/plain; charset=utf-8", new byte[0]);
            resp.location = location;
            return resp;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- JSON helpers ----

    /** A JSON object of key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(i instanceof JsonElement ? (JsonElement) i : GSON.toJsonTree(i)));
        return a;
    }

    /** The objects of a JSON array (an empty list for null). */
    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /** The first object of an array whose key holds the value, else null. */
    static JsonObject find(JsonElement array, String key, String value) {
        return list(array).stream().filter(o -> value != null && value.equals(str(o, key))).findFirst().orElse(null);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> strings(JsonElement array) {
        return Arrays.asList(GSON.fromJson(array, String[].class));
    }

    // ---- data and dates ----

    /** A data file of /stubdata/, cached: callers copy before changing anything. */
    static JsonObject data(String name) {
        return DATA.computeIfAbsent(name, key ->
                JsonParser.parseString(new String(resource(key + ".json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing stub data /stubdata/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static Instant startOfToday() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC);
    }

    /** Today plus a number of days, at "HH:mm" UTC. */
    static Instant dayAt(int days, String time) {
        return LocalDate.now(ZoneOffset.UTC).plusDays(days).atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC);
    }

    /** The current minute less some hours. */
    static Instant hoursAgo(double hours) {
        return now().truncatedTo(ChronoUnit.MINUTES).minusSeconds(Math.round(hours * 3600));
    }

    static String iso(Instant instant) {
        return ISO.format(instant);
    }
}
