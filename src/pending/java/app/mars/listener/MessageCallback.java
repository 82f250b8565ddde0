/*
 * Callback whose five methods each pass a Message, either alone or with a string, an int code, a
 * long timestamp, or a from and to pair.
 */
package app.mars.listener;

import com.mars.message.Message;

public interface MessageCallback {
    void onMessageResult(Message message);
    void onMessageText(Message message, String result);
    void onMessageCode(Message message, int errorCode);
    void onMessageTime(Message message, long timestamp);
    void onMessageRange(Message message, long from, long to);
}
