package com.zendemex.health.bean;

/**
 * A search keyword the home search bar rolls through (/zendemex/app/getSearchKeywordList).
 */
public class HomeSearchData {
    public String keywordName;
    /** Seconds each keyword stays shown (under 2 = 1.5 s). */
    public int showSecond;
}
