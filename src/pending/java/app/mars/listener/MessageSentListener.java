/*
 * Receives a single Message through onMessageAck.
 */
package app.mars.listener;

import com.mars.message.Message;

public interface MessageSentListener {
    void onMessageAck(Message message);
}
