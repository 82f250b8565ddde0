/*
 * Receives a single Message through onMessageAck.
 */
package app.mars.listener;

import com.mars.message.Message;

public interface MessageAckListener {
    void onMessageAck(Message message);
}
