package com.zendemex.health.bean;

import java.util.List;

/**
 * The popular and the newest tests (/scale/getPopularAndNews).
 */
public class PopularAndNewsBean {
    public List<TestListBean> newsList;
    public List<TestListBean> popularList;
}
