/*
 * Receives a list of Message objects together with a boolean hasMoreItems flag.
 */
package app.mars.listener;

import com.mars.message.Message;

import java.util.List;

public interface MessageListListener {
    void onMessages(List<Message> messageList, boolean hasMoreItems);
}
