package com.zendemex.health.bean;

import java.util.List;

/**
 * The filter choices of the consultant list, as the server sends them: sort orders, price ranges, bookable
 * dates and times, gender, target groups and consultation modes.
 */
public class ConsultantFilterBean {

    public List<FilterKeyTextItemBean> sortType;
    public List<FilterPriceItemBean> priceArray;
    public List<FilterDateItemBean> dates;
    public List<FilterKeyTextItemBean> freeType;
    public List<FilterKeyTextItemBean> sexArray;
    public List<FilterGoodAtItemBean> targetingCrowdArray;
    public List<FilterGoodAtItemBean> consultationModeArray;
}
