package com.zendemex.health.bean;

import java.util.List;

/**
 * One test of the daily recommendation (/scale/everydayRecommend): covers, title, price (in fields) and the scheme.
 */
public class PsychologicalEveryRecommendBean {
    public List<CoversBean> covers;
    public String title;
    public String scheme;
    public Fields fields;

    public static class Fields {
        public double price;
    }
}
