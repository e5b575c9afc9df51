/*
 * Loads the seed JSON into memory, decodes its images into a path-to-bytes map, and then serves
 * all three ports from one shared instance. On a GET, the request path is looked up in that map.
 * On a POST, the path without its leading slash and ".action" picks a registered Action. reply()
 * is synchronized, so actions run one at a time over the shared state. An action that throws gives
 * code 3, an unknown path gives 404, and any other failure while serving gives 500.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Stand-in for the doctor app's backend server (the HttpServerApi URL, PICURL and JCURL bases),
 * which can't be had. State lives in memory, seeded from stubs/server/stubserver/seed.json;
 * "${today}" in the seed becomes today's date. Requests are form posts with jsonParam =
 * {"limit":{"uid":..},"param":{..}} (and data = Base64 for images); replies are
 * {"code":..,"data":"<JSON text>","msg":"","recordCount":n}.
 * Every port serves POST *.action and GET of stored files (/upload/.., /jc/.., /tj/..).
 */
public class StubServer {

    /** Handles one action; returns the reply. */
    interface Action {
        Reply run(Req q) throws Exception;
    }

    /** One request: its params, limit.uid and the Base64 image (or null). */
    static class Req {
        JsonObject params;
        String uid;
        String data;

        String param(String key) {
            return str(params, key);
        }

        int intParam(String key) {
            return num(params, key);
        }
    }

    static class Reply {
        int code;
        String data;
        int count;

        Reply(int code, String data, int count) {
            this.code = code;
            this.data = data;
            this.count = count;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The whole in-memory state, as read from the seed: doctors, questions, records, recipels, sms, ... */
    public final JsonObject state;
    /** Stored files by path ("/upload/u1.jpg", "/jc/BL1003_1.png", ...). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Action> actions = new HashMap<>();
    final List<HttpServer> servers = new ArrayList<>();
    int seq;

    StubServer(JsonObject seed) {
        state = seed;
        byte[] image = Base64.getDecoder().decode(str(seed, "image"));
        for (JsonElement e : arr("images")) {
            files.put(e.getAsString(), image);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        Actions.register(this);
    }

    /** Starts on the given ports (0 = any free port), freshly seeded. */
    public static StubServer start(int port, int picPort, int jcPort) throws IOException {
        StubServer s = new StubServer(loadSeed());
        for (int p : new int[]{port, picPort, jcPort}) {
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
            h.createContext("/", s::serve);
            h.start();
            s.servers.add(h);
        }
        return s;
    }

    public static StubServer startOnFreePorts() throws IOException {
        return start(0, 0, 0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(8090, 8091, 9090);
        System.out.println("stub server: URL " + s.url() + " PICURL " + s.picUrl() + " JCURL " + s.jcUrl());
    }

    public String url() {
        return "http://127.0.0.1:" + port(0) + "/";
    }

    public String picUrl() {
        return "http://127.0.0.1:" + port(1);
    }

    public String jcUrl() {
        return "http://127.0.0.1:" + port(2) + "/";
    }

    public void stop() {
        for (HttpServer h : servers) {
            h.stop(0);
        }
    }

    int port(int i) {
        return servers.get(i).getAddress().getPort();
    }

    static JsonObject loadSeed() throws IOException {
        String text = Files.readString(Path.of("stubs/server/stubserver/seed.json"));
        return JsonParser.parseString(text.replace("${today}", LocalDate.now().toString())).getAsJsonObject();
    }

    // ---- state helpers, public for tests ----

    /** A list of the state by name, e.g. list("doctors"), list("sms"), list("recipels"). */
    public synchronized JsonArray list(String name) {
        return arr(name);
    }

    /** The first element of a list whose key has the value, or null. */
    public synchronized JsonObject find(String list, String key, String value) {
        return first(arr(list), key, value);
    }

    JsonArray arr(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    static JsonObject first(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A new object holding the given keys of src (those present). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src != null && src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    static String nextId(JsonArray a, String key) {
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, num(e.getAsJsonObject(), key));
        }
        return String.valueOf(max + 1);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** yyyyMMdd of a date text in any of the usual forms, or "" if it has none. */
    static String day(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return d.length() >= 8 ? d.substring(0, 8) : "";
    }

    /** Whether date lies in [start, end] by day; an empty bound is open. */
    static boolean inRange(String date, String start, String end) {
        String d = day(date), a = day(start), b = day(end);
        return !d.isEmpty() && (a.isEmpty() || d.compareTo(a) >= 0) && (b.isEmpty() || d.compareTo(b) <= 0);
    }

    static List<JsonObject> newestFirst(List<JsonObject> list, String key) {
        list.sort(Comparator.comparing((JsonObject o) -> str(o, key)).reversed());
        return list;
    }

    // ---- replies ----

    static Reply ok(JsonElement data) {
        return new Reply(0, GSON.toJson(data), data.isJsonArray() ? data.getAsJsonArray().size() : 0);
    }

    static Reply ok(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return ok(a);
    }

    static Reply okText(String text) {
        return new Reply(0, text, 0);
    }

    static Reply fail(int code) {
        return new Reply(code, "", 0);
    }

    /** One page (page 1-based, pageSize) of the list; recordCount is the whole list's size. */
    static Reply page(List<JsonObject> all, Req q) {
        int size = q.intParam("pageSize"), from = Math.max(q.intParam("page") - 1, 0) * size;
        List<JsonObject> part = size <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        Reply r = ok(part);
        r.count = all.size();
        return r;
    }

    /** Stores a Base64 upload as /upload/u<n>.<suffix> and returns that path, or null without data. */
    String store(Req q) {
        if (q.data == null || q.data.isEmpty()) {
            return null;
        }
        String suffix = q.param("suffix").replaceAll("[^A-Za-z0-9]", "");
        String path = "/upload/u" + (++seq) + "." + (suffix.isEmpty() ? "jpg" : suffix);
        files.put(path, Base64.getMimeDecoder().decode(q.data));
        return path;
    }

    // ---- transport ----

    void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                out = files.get(path);
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg")
                        ? "image/jpeg" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : "application/octet-stream";
            } else {
                Action a = actions.get(path.substring(1).replace(".action", ""));
                out = a == null ? null : GSON.toJson(reply(a, form(ex))).getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JsonObject reply(Action a, Map<String, String> form) {
        Req q = new Req();
        JsonObject all = JsonParser.parseString(form.get("jsonParam")).getAsJsonObject();
        q.params = all.getAsJsonObject("param");
        q.uid = str(all.getAsJsonObject("limit"), "uid");
        q.data = form.get("data");
        Reply r;
        try {
            r = a.run(q);
        } catch (Exception e) {
            r = fail(3);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("data", r.data);
        o.addProperty("msg", "");
        o.addProperty("recordCount", r.count);
        return o;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
