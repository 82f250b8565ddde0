package com.zendemex.health.data.bean;

import java.util.List;

import com.zendemex.health.bean.CoversBean;

/**
 * The column card 146: a cover, and unless recommendType is 1 a title and introduction; types 2 and 3 also show
 * the author's header picture. A tap opens the scheme.
 */
public class Card146Bean {
    public int recommendType;
    public String title;
    public String introduce;
    public String headerUrl;
    public List<CoversBean> covers;
    public String scheme;
}
