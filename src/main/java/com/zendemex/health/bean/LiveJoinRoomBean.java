/*
 * Holds the reply for joining a live room: the online count from the key onlines and the users
 * currently in the room.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveJoinRoomBean {
    /**
     * 当前在线人数
     */
    @SerializedName("onlines")
    public int onlines;
    /**
     * 当前在房间内的用户
     */
    @SerializedName("users")
    public List<AuthorBean> users;

    public int getOnlines() {
        return onlines;
    }

    /**
     * Stays null when the reply has no users key, because Gson leaves missing fields at their
     * defaults.
     */
    public List<AuthorBean> getUsers() {
        return users;
    }

    public void setOnlines(int onlines) {
        this.onlines = onlines;
    }

    public void setUsers(List<AuthorBean> users) {
        this.users = users;
    }
}
