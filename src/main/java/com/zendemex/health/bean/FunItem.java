package com.zendemex.health.bean;

import java.util.List;

/**
 * 功能入口: an icon of the function bar above a card list; a tap opens its scheme.
 */
public class FunItem {
    public List<CoversBean> cover;
    public String scheme;
    /** 0 分享, 1 跳转 */
    public String funcType;
}
