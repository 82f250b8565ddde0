/*
 * Holds one group of the message list in public fields with matching getters. noReadNum is the
 * only field with a setter, so the unread count can change in place after loading while the rest
 * stays as the server sent it.
 */
package com.zendemex.health.bean;

import com.zendemex.im.entity.ChatCommentBean;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class MessageGroupBean {
    public String businessId;
    public String cover;
    public MessageDetailBean firstMessage;
    public String groupId;
    public String icon;
    public ChatCommentBean lastMessage;
    /**
     * A boxed Long, so it reads as null rather than 0 when the JSON gives no time.
     */
    public Long lastMessageDateTime;
    public String msgName;
    public int msgType;
    public int noReadNum;
    public String targetId;
    public String title;

    public String getBusinessId() { return businessId; }
    public String getCover() { return cover; }
    public MessageDetailBean getFirstMessage() { return firstMessage; }
    public String getGroupId() { return groupId; }
    public String getIcon() { return icon; }
    public ChatCommentBean getLastMessage() { return lastMessage; }
    public Long getLastMessageDateTime() { return lastMessageDateTime; }
    public String getMsgName() { return msgName; }
    public int getMsgType() { return msgType; }
    public int getNoReadNum() { return noReadNum; }
    public String getTargetId() { return targetId; }
    public String getTitle() { return title; }

    /**
     * Overwrites the unread count with no range check; passing 0 clears the badge count.
     */
    public void setNoReadNum(int noReadNum) { this.noReadNum = noReadNum; }
}
