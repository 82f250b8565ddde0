/*
 * Receives one Conversation at a time through onConversation.
 */
package app.mars.listener;

import com.mars.model.Conversation;

public interface ConversationSyncListener {
    void onConversation(Conversation conversation);
}
