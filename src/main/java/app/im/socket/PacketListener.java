/*
 * Callback receiving a packet's integer type and its response with a JSON body.
 */
package app.im.socket;

import com.google.gson.JsonElement;
import com.zendemex.health.im.PacketResponseBean;

public interface PacketListener {

    void onPacketReceived(int packetType, PacketResponseBean<JsonElement> packetResponse);
}
