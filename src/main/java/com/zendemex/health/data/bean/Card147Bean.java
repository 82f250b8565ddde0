package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One bill of card 147: cover, title, content, time, bill type (1 income), amount, transfer type and balance.
 */
public class Card147Bean {
    public List<CoversBean> covers;
    public String title;
    public String content;
    public String createTime;
    public int billType;
    public double price;
    public int transferType;
    public double balance;
    public String scheme;
}
