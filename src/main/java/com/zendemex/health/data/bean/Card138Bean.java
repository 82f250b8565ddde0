package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One headline line of card 138 (the marquee): its title and the scheme a tap opens.
 */
public class Card138Bean {
    public String title;
    public String scheme;
}
