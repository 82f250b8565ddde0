package com.zendemex.health.bean;

import com.zendemex.base.bean.CommonCardBean;

import java.util.List;

/**
 * The home page (/zendemex/app/getModifiedHomePage): its cards in order.
 */
public class HomePageBean {
    public List<CommonCardBean<Object>> list;
}
