package com.zendemex.health.bean;

/** A price range of the consultant list's filter (yuan); min and max -2 mark the custom range. */
public class FilterPriceItemBean {
    public Integer min;
    public Integer max;
    public String text;
    public String key;

    public FilterPriceItemBean() {
    }

    public FilterPriceItemBean(Integer min, Integer max, String text, String key) {
        this.min = min;
        this.max = max;
        this.text = text;
        this.key = key;
    }
}
