package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One question of card 137: a square cover with a title and subtitle, and the scheme a tap opens.
 */
public class Card137Bean {
    public List<CoversBean> cover;
    public String title;
    public String subTitle;
    public String scheme;
}
