package com.zendemex.health.bean;

/**
 * One tab of a tab card (card item JSON): its title, the scheme its page opens, and the "new" badge icon.
 */
public class CourseTabBean {

    public String title;
    public String scheme;
    public String icon;
    /** 1 when the tab carries the "new" badge. */
    public int isNew;

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public String getIcon() {
        return icon;
    }

    public int isNew() {
        return isNew;
    }
}
