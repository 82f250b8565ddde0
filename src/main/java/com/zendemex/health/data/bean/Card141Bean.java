package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One consultation service of card 141: cover, consultant name, title, lowest price, duration in milliseconds and the scheme.
 */
public class Card141Bean {
    public List<CoversBean> cover;
    public String constantName;
    public String title;
    public String lowPrice;
    public String duration;
    public String scheme;
    public String serviceId;
}
