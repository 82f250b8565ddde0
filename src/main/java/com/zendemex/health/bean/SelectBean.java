/*
 * Groups the option lists of each filter; every list starts as an empty ArrayList, so a bean built
 * without data still gives lists that can be iterated.
 */
package com.zendemex.health.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The consultant and talker list filters (/zendemex/consulting/getFilterItems,
 * /zendemex/talk/getFilterItems).
 */
public class SelectBean {
    public List<GoodAtArrayBean> goodAtArray = new ArrayList<>();
    public List<CityArrayBean> cityArray = new ArrayList<>();
    public List<TagBean> consultationModeArray = new ArrayList<>();
    public List<TagBean> targetingCrowdArray = new ArrayList<>();
    public List<TagBean> sexArray = new ArrayList<>();
    public List<TagBean> workTimeArray = new ArrayList<>();
    public List<TagBean> sortArray = new ArrayList<>();
}
