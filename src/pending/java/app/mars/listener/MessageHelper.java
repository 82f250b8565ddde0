/*
 * Static helpers that take a MessageCallback and a Message, plus either a text or a start and end
 * value.
 */
package app.mars.listener;

import com.mars.message.Message;

public final class MessageHelper {
    public static void sendWithText(MessageCallback bridge, Message message, String text) {
    }

    public static void sendWithTimes(MessageCallback bridge, Message message, long start, long end) {
    }
}
