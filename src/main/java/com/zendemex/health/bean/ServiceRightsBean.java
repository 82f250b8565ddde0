package com.zendemex.health.bean;

import java.util.List;

/**
 * One service right of a course album: its icon, title and description.
 */
public class ServiceRightsBean {
    public List<CoversBean> covers;
    public String title;
    public String content;
}
