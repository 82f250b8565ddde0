package com.zendemex.health.data.bean;

/**
 * One row of card 133 (the helper's "more recommendations"): title, content, an optional
 * recommendation label, and the scheme a tap opens.
 */
public class Card133Bean {
    public String title;
    public String content;
    /** Not 0: the recommendation label shows. */
    public int recommend;
    public String recommendText;
    public String scheme;
}
