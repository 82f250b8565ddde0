package app.health.util;

import com.ixrorel.basic.gson.GsonUtil;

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
}
