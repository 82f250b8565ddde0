package com.zendemex.health.bean;

import java.util.List;

/**
 * The banners of the tests tab (/scale/getScaleBanner): the top carousel and the middle slot, and
 * with type 1 the banners of the user's own tests (My tests).
 */
public class PsyTestBean {
    public List<BannerSchoolBean> middleHomeBanner;
    public List<BannerSchoolBean> topHomeBanner;
    public List<BannerSchoolBean> myScaleBanner;
    public List<BannerSchoolBean> listBanner;
}
