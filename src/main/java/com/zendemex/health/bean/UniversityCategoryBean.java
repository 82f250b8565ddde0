package com.zendemex.health.bean;

/**
 * An article channel (/cms/category/getList): the title of its tab and the id its feed asks for.
 */
public class UniversityCategoryBean {
    public String channelId;
    public String name;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
