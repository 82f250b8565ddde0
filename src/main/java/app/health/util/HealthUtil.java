package app.health.util;

/**
 * Small conversions the screens share.
 */
public final class HealthUtil {

    private HealthUtil() {
    }

    /** The value as text; "" for null. */
    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
