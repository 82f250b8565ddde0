package com.zendemex.health.bean;

/**
 * One side of a booked consultation (the user or the consultant): id, name and avatar.
 */
public class User {
    public String userId;
    public String name;
    public String avatar;
}
