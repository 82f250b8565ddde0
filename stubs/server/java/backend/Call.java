// Backend stand-in for tests and the start command: one request as a handler sees it (params, headers, caller).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request: form (or query) fields, the secret params the app sends as JSON in header "s", the
 * device JSON in header "p" (its "token" names the logged-in user) and the signature "sk".
 */
public class Call {

    public final BackendServer server;
    public final State state;
    public final String path;
    /** Form fields only: what the signature covers. */
    public final Map<String, String> form;
    /** Form fields plus the secret params of header "s". */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The file parts of a multipart form by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Headers headers;
    private final JsonObject device;

    Call(BackendServer server, String path, Headers headers, Map<String, String> form) {
        this.server = server;
        this.state = server.state;
        this.path = path;
        this.headers = headers;
        this.form = form;
        params.putAll(form);
        JsonObject secret = json(header("s"));
        for (Map.Entry<String, JsonElement> e : secret.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        device = json(header("p"));
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The device JSON of header "p" (empty when absent). */
    public JsonObject device() {
        return device;
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? null : value.trim();
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public String require(String name) throws BackendServer.Fail {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new BackendServer.Fail(0, "缺少参数 " + name);
        }
        return value;
    }

    /** Token of the caller: form field "token", else "token" of the device JSON. */
    public String token() {
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            token = string(device, "token");
        }
        return token == null || token.isEmpty() ? null : token;
    }

    /** The logged-in caller, or null. */
    public State.User user() {
        return state.userByToken(token());
    }

    /** The logged-in caller; an absent, unknown or expired token answers 1001. */
    public State.User requireUser() throws BackendServer.Fail {
        State.User user = user();
        if (user == null) {
            throw new BackendServer.Fail(BackendServer.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** False only when header sk is present and differs from the signature of this request. */
    boolean signOk() {
        String sk = header("sk");
        if (sk == null || sk.isEmpty()) {
            return true;
        }
        return sk.equalsIgnoreCase(BackendServer.sign(header("rv"), header("rt"), header("p"), header("s"), form));
    }

    static JsonObject json(String text) {
        if (text == null || text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}
