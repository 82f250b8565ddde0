package com.zendemex.health.bean;

import java.util.List;

/**
 * The banners of the tests tab (/scale/getScaleBanner): the top carousel and the middle slot.
 */
public class PsyTestBean {
    public List<BannerSchoolBean> middleHomeBanner;
    public List<BannerSchoolBean> topHomeBanner;
}
