/*
 * Receives ConversationInfo updates: a general change, a new alias string, and boolean flagged or
 * muted states, each reported through its own method.
 */
package app.mars.listener;

import com.mars.model.ConversationInfo;

public interface ConversationListener{
    void onConversationChanged(ConversationInfo conversationInfo);
    void onConversationNamed(ConversationInfo conversationInfo, String alias);
    void onConversationFlagged(ConversationInfo conversationInfo, boolean flagged);
    void onConversationMuted(ConversationInfo conversationInfo, boolean muted);
}
