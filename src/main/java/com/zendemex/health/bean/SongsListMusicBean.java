package com.zendemex.health.bean;

import java.util.List;

/**
 * 接口返回数据，字段由读取它的页面补充
 */
public class SongsListMusicBean {
    public List<MusicBean> nowList;
    public List<MusicBean> likeList;
    public List<MusicBean> latelyList;
}
