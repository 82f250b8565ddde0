package com.zendemex.health.bean;

/**
 * The chat a tapped message notification opens: who sent it, and the business id of the chat kind.
 */
public class ChatBean {

    public String targetId;
    public String nickName;
    public String cover;
    public String businessId;

    public ChatBean(String targetId, String nickName, String cover, String businessId) {
        this.targetId = targetId;
        this.nickName = nickName;
        this.cover = cover;
        this.businessId = businessId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCover() {
        return cover;
    }

    public String getBusinessId() {
        return businessId;
    }
}
