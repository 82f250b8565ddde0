package com.zendemex.health.im;

/**
 * A room packet going up the IM socket: a PacketRequestBean that also names the chat ("ci"), such
 * as the anonymous id a live room is joined with.
 */
public class PacketRequestWithChildIdBean<T> extends PacketRequestBean<T> {

    public String ci;

    public PacketRequestWithChildIdBean(String id, int type, String name, String ci, T data) {
        super(id, type, name, data);
        this.ci = ci;
    }
}
