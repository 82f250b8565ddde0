/*
 * Carries one int; only the constructor sets state, and nothing here changes it afterwards.
 */
package com.zendemex.health.bean;

/**
 * 悬浮助手显示状态：1 显示，其他隐藏（列表滑动时由列表页发出）
 */
public class AssistantEvent {

    public int state;

    public AssistantEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
