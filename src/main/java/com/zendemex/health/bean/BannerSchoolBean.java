package com.zendemex.health.bean;

import java.util.List;

/**
 * One banner: its pictures, the page it opens and its title.
 */
public class BannerSchoolBean {
    public List<CoversBean> covers;
    public String scheme;
    public String title;
}
