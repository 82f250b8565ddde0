package com.zendemex.health.bean;

/**
 * The content of a link cell of the feed (view style 1 or 2): its title and where it leads.
 */
public class UniversityFeedLinksBean {
    public String title;
    public String scheme;
}
