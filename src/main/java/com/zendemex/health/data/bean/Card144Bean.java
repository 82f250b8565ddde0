package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One headline article of card 144: cover, author, publish time, title, content type (1 article, else video) and the scheme.
 */
public class Card144Bean {
    public List<CoversBean> covers;
    public String scheme;
    public String author;
    public Long publishTime;
    public String title;
    public String articleId;
    public int contentType;
}
