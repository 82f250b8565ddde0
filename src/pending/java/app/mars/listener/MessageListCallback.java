/*
 * Callback that delivers a page of Message objects with a hasMoreItems flag, or an int error code.
 */
package app.mars.listener;

import com.mars.message.Message;

import java.util.List;

public interface MessageListCallback {
    void onMessages(List<Message> messageList, boolean hasMoreItems);
    void onError(int errorCode);
}
