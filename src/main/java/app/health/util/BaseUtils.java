package app.health.util;

/**
 * Base of the static-only holders (ActivityNames): nothing to make an instance of.
 */
public class BaseUtils {
    protected BaseUtils() {
    }
}
