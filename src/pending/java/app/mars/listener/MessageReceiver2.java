package app.mars.listener;

import com.mars.message.Message;

/**
 * message receiver
 */
public interface MessageReceiver2 {
    /**
     * on message reach
     */
    void onMessage(Message message);
}
