package com.zendemex.health.im;

/**
 * One packet that came down the IM socket (a gzip JSON binary frame) or out of a conversation's
 * history: {type, data} and the envelope of the message it carries.
 */
public class PacketResponseBean<T> {

    public int type;
    public T data;
    public String id;
    public String fromId;
    public String toId;
    public String groupId;
    public String grui;
    public String messageCode;
    public String sendtype;
    /** When the message was made, in ms; the chat list's time rows read it. */
    public Long creatTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }
}
