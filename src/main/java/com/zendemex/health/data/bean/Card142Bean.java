package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.VideoBean;

/**
 * One course of card 142: its video (played in the card), covers, title, description, price and the scheme.
 */
public class Card142Bean {
    public VideoBean video;
    public List<CoversBean> covers;
    public String title;
    public String desc;
    public String price;
    public String scheme;
    public String courseId;
}
