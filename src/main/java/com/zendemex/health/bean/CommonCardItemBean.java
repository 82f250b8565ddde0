package com.zendemex.health.bean;

import java.util.List;

/**
 * One item of a common card's item list (a song, a banner, a title line): what it shows, where it
 * leads and, for songs, whether it is the one playing. isPlaying is the list's own mark.
 */
public class CommonCardItemBean {
    public String id;
    public String title;
    public String subTitle;
    /** The listen count as the server sends it, as text. */
    public String count;
    public List<CoversBean> cover;
    public String scheme;
    public boolean isPlaying;
}
