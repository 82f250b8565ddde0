package com.zendemex.health.data.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * One video of card 145: its address (url; none for a plain picture card), covers, title, the scheme a tap opens, and
 * its author's avatar (header) with the scheme of the author's page.
 */
public class Card145Bean {
    public String id;
    public String url;
    public List<CoversBean> covers;
    public String title;
    public String scheme;
    public List<CoversBean> header;
    public String authorScheme;

    public String getUrl() {
        return url;
    }

    public List<CoversBean> getCovers() {
        return covers;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
