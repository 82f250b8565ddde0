/*
 * Receives a single Conversation through onConversationLoaded.
 */
package app.mars.listener;

import com.mars.model.Conversation;

public interface ConversationCallback {
    void onConversationLoaded(Conversation conversation);
}
