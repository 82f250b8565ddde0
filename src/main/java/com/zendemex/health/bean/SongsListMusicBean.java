package com.zendemex.health.bean;

import java.util.List;

/**
 * /zendemex/music/songList: the queue now playing, the liked tracks and the recently played ones.
 */
public class SongsListMusicBean {
    public List<MusicBean> nowList;
    public List<MusicBean> likeList;
    public List<MusicBean> latelyList;
}
