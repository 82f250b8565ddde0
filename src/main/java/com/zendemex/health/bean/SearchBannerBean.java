package com.zendemex.health.bean;

import java.util.List;

/**
 * The banners of the search page (/zendemex/app/homeSearchBanner).
 */
public class SearchBannerBean {
    public List<BannerSchoolBean> homePageBanner;

    public List<BannerSchoolBean> getHomePageBanner() {
        return homePageBanner;
    }
}
