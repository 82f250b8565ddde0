// Backend stand-in for tests and the start command: the HTTP server, its path registry and the envelope.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working replacement of the app's backend on 127.0.0.1. Each handler file registers its
 * paths in {@link #BackendServer(State)}; every answer is the envelope {result, msg, data,
 * expireTime}. Start: {@code java -cp <test classpath> backend.BackendServer [port]}.
 */
public class BackendServer {

    /** A path's work: returns the data of a successful answer or throws {@link Fail}. */
    public interface Route {
        Object handle(Call call) throws Fail;
    }

    /** A failed answer: result other than 1 and its message. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        public final int result;

        public Fail(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    /** Result the app reads as "logged out" (it treats 1000-1002 and 403 so). */
    public static final int NOT_LOGGED_IN = 1001;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private ImSocket im;

    public BackendServer(State state) {
        this.state = state;
        ConfigUserHandler.register(this);
        ConsultHandler.register(this);
        StartHandler.register(this);
        AccountHandler.register(this);
        HomeHandler.register(this);
        ChatHandler.register(this);
        WorkHandler.register(this);
        SocialHandler.register(this);
        HospitalHandler.register(this);
        HospitalOrderHandler.register(this);
        VideoHandler.register(this);
        MusicHandler.register(this);
        CallHandler.register(this);
        FileHandler.register(this);
    }

    /** Adds a path; a later part registers its own paths the same way. A path ending in "/" serves every file under it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts HTTP on the port (0 = any free port) and the IM websocket on a free port, both on loopback. */
    public static BackendServer start(int port) throws IOException {
        String seed = System.getProperty("backend.seed", "stubs/server/seed.json");
        return start(port, Paths.get(seed));
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        BackendServer server = new BackendServer(State.load(seed));
        server.open(port);
        return server;
    }

    private void open(int port) throws IOException {
        im = ImSocket.open(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return im.port();
    }

    public String host() {
        return "127.0.0.1:" + port();
    }

    /** A copy of a seed value with each "{host}" in its strings replaced by this server's host. */
    public JsonElement expand(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsJsonPrimitive().isString()
                    ? new JsonPrimitive(value.getAsString().replace("{host}", host())) : value;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(expand(item));
            }
            return copy;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
            copy.add(e.getKey(), expand(e.getValue()));
        }
        return copy;
    }

    public ImSocket im() {
        return im;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        im.close();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://" + server.host() + ", IM on ws://127.0.0.1:" + server.wsPort());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            boolean file = route == null; // a file under a folder that a handler serves ("/static/"): a missing one is HTTP 404
            if (file) {
                route = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            if (route == null) {
                reply(exchange, 404, envelope(404, "no such path: " + path, null));
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), form, files);
            }
            Call call = new Call(this, path, exchange.getRequestHeaders(), form);
            call.files.putAll(files);
            JsonObject answer;
            if (!call.signOk()) {
                answer = envelope(0, "sign error", null);
            } else {
                try {
                    Object data = route.handle(call);
                    if (data instanceof byte[]) { // a file's bytes (the app's downloads), sent as they are
                        exchange.sendResponseHeaders(200, ((byte[]) data).length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write((byte[]) data);
                        }
                        return;
                    }
                    answer = envelope(1, "success", data);
                } catch (Fail fail) {
                    answer = envelope(fail.result, fail.getMessage(), null);
                }
            }
            // 403 also as the HTTP status: the OSS-style upload host refuses so, and its callers read only that
            int result = answer.get("result").getAsInt();
            reply(exchange, result == 403 || file && result == 404 ? result : 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, envelope(500, String.valueOf(e), null));
        }
    }

    static JsonObject envelope(int result, String msg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("msg", msg);
        answer.add("data", GSON.toJsonTree(data));
        // 0 leaves the cache time to the app (it sets its own default when the server sends none)
        answer.addProperty("expireTime", 0L);
        return answer;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!name.isEmpty()) {
                into.put(name, value);
            }
        }
    }

    /** A multipart form: its text parts into the form, its file parts (with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(split, 0)));
            if (split < 0 || !name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Hex MD5 of rv + rt + p + s + the non-empty params, trimmed, sorted by name then value, as name=value joined by '&'. */
    static String sign(String rv, String rt, String p, String s, Map<String, String> params) {
        List<String[]> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue().trim();
            if (!value.isEmpty()) {
                pairs.add(new String[]{e.getKey(), value});
            }
        }
        pairs.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder text = new StringBuilder();
        text.append(nz(rv)).append(nz(rt)).append(nz(p)).append(nz(s));
        for (int i = 0; i < pairs.size(); i++) {
            text.append(i == 0 ? "" : "&").append(pairs.get(i)[0]).append('=').append(pairs.get(i)[1]);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
