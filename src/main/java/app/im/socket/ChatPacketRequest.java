/*
 * Chat packet request: the base packet's id, packet number, name and data plus a chat id, which
 * Gson writes under the JSON key "ci". toString returns the whole object serialized as JSON.
 */
package app.im.socket;

import androidx.annotation.NonNull;

import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.annotations.SerializedName;
import com.zendemex.health.im.PacketRequestBean;

public class ChatPacketRequest<T> extends PacketRequestBean {

    @SerializedName("ci")
    public String chatId;

    public ChatPacketRequest(String id, int packet, String name, String ci, Object data) {
        super(id, packet, name, data);
        this.chatId = ci;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtil.createGson().toJson(this);
    }
}
