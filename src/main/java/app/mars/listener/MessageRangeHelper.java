/*
 * Static helpers that take a MessageStatusListener together with either a text or a start and end
 * value.
 */
package app.mars.listener;

public final class MessageRangeHelper {
    public static void notifyText(MessageStatusListener bridge, String text) {
    }

    public static void notifyRange(MessageStatusListener bridge, long start, long end) {
    }
}
