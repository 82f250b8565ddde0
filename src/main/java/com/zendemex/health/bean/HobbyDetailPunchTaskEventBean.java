/*
 * Wraps a single int position, set in the constructor and read back through getPosition.
 */
package com.zendemex.health.bean;

/**
 * 兴趣爱好添加打卡任务
 */
public class HobbyDetailPunchTaskEventBean {
    public int position;

    public HobbyDetailPunchTaskEventBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
