package com.zendemex.health.bean;

import java.util.ArrayList;
import java.util.List;

/** A province of the city filter with its cities; hadSelect marks the chosen one. */
public class CityArrayBean {
    public String code;
    public String value;
    public boolean hadSelect;
    public List<CityBean> cities = new ArrayList<>();

    public void setHadSelect(boolean hadSelect) {
        this.hadSelect = hadSelect;
    }
}
