/*
 * Callback that delivers a list of Message objects without a paging flag, or an int error code.
 */
package app.mars.listener;

import com.mars.message.Message;

import java.util.List;

public interface MessageListOnlyCallback {
    void onMessages(List<Message> messageList);
    void onError(int errorCode);
}
