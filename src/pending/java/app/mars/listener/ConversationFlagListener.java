/*
 * Receives a ConversationInfo together with a boolean flagged state.
 */
package app.mars.listener;

import com.mars.model.ConversationInfo;

public interface ConversationFlagListener {
    void onConversationFlag(ConversationInfo conversation, boolean flagged);
}
