/*
 * Pairs an untyped message object with an int status; receivers must cast object to the type they
 * expect.
 */
package com.zendemex.health.bean.event;

/**
 * @Description: im(messageList)返回
 */
public class ImEvent {

    /**
     * 状态
     */
    public int status;
    /**
     * 消息
     */
    public Object object;

    public ImEvent(Object object, int status) {
        this.object = object;
        this.status = status;
    }

}
