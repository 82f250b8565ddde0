package app.health.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.gson.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON reading with the app's Gson.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** The object the JSON text describes; a malformed text throws. */
    public static <T> T parseObject(String json, Class<T> type) {
        return GsonUtil.createGson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parseObject(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtil.createGson().fromJson(json, type);
    }

    /** A value that is JSON text is parsed; any other (a map or list from a looser parse) is converted. */
    public static <T> T fromJson(Object value, Type type) {
        return value instanceof String ? fromJson((String) value, type) : convert(value, type);
    }

    public static <T> T fromJson(Object value, Class<T> type) {
        return fromJson(value, (Type) type);
    }

    /** Reads an already parsed value (a map or list from a looser parse) as the given type. */
    public static <T> T convert(Object value, Type type) {
        Gson gson = GsonUtil.createGson();
        return gson.fromJson(gson.toJsonTree(value), type);
    }

    /** The JSON array text as a list of the given element type. */
    public static <T> List<T> parseArray2(String json, Class<T> type) {
        return GsonUtil.createGson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
