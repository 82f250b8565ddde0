/*
 * Callback that PostOffice invokes on the main thread with a command code and its packet.
 */
package com.zendemex.health.im;

import com.google.gson.JsonElement;

/**
 * 消息接收监听，用于监听消息接收
 */
public interface MessageReceiveListener {

    void onReceive(int cmd, PacketResponseBean<JsonElement> json);
}
