package com.zendemex.health.bean;

import java.util.List;

/**
 * One entry of the home page's fixed area (nav): its icon, title and the scheme a tap opens.
 */
public class NavBean {
    public List<CoversBean> covers;
    public String title;
    public String scheme;
}
