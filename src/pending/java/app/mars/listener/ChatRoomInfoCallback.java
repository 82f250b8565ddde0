/*
 * Callback that delivers one ChatRoomInfo or an int error code.
 */
package app.mars.listener;

import com.mars.model.ChatRoomInfo;

public interface ChatRoomInfoCallback {
    void onChatRoomInfo(ChatRoomInfo chatRoomInfo);
    void onError(int errorCode);
}
