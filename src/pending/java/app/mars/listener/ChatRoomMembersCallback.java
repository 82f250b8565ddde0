/*
 * Callback that delivers a ChatRoomMembersInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.ChatRoomMembersInfo;

public interface ChatRoomMembersCallback {
    void onChatRoomMembers(ChatRoomMembersInfo chatRoomMembers);
    void onError(int errorCode);
}
