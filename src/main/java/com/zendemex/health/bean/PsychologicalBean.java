package com.zendemex.health.bean;

import java.util.List;

/**
 * The tests home (/scale/home): its banners and its categories.
 */
public class PsychologicalBean {
    public List<BannerSchoolBean> focusDataList;
    public List<ClassDataBean> classDataList;
}
