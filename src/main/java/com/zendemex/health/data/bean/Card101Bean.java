package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One banner or picture entry of a home card: its covers, title and the scheme a tap opens.
 */
public class Card101Bean {
    public List<CoversBean> cover;
    public String title;
    public String scheme;
}
