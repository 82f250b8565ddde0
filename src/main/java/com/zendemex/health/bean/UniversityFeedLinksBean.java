package com.zendemex.health.bean;

import java.util.List;

/**
 * The content of a feed item shown as a link card (viewStyle 1 or 2): its title, covers and the
 * address it opens.
 */
public class UniversityFeedLinksBean {
    private String contentId;
    private String title;
    private List<CoversBean> covers;
    private String linkUrl;
    private String scheme;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public List<CoversBean> getCovers() {
        return covers;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getScheme() {
        return scheme;
    }
}
