package com.zendemex.health.bean;

import java.util.List;

/**
 * One piece of music the player, its notification and the chat's music cards show: the server's
 * fields (id, title, covers, audio at three qualities, likes) and the playback state the lists
 * keep on it (playing, progress, currentPosition).
 */
public class MusicBean {

    public String commonTags;
    public int currentPosition;
    public List<CoversBean> covers;
    public String digCount;
    public boolean hasDig;
    public String id;
    public String image;
    public MediaUrlBean mediaUrl;
    public String musicId;
    public MediaUrlBean nondestructiveUrl;
    public boolean playing;
    public int progress;
    public String scheme;
    public List<com.zendemex.base.bean.ShareInfoBean> shareInfo;
    public int slideType;
    public MediaUrlBean superiorUrl;
    public String subTitle;
    public String title;

    public String getMusicId() {
        return musicId;
    }

    public String getTitle() {
        return title;
    }

    public List<CoversBean> getCovers() {
        return covers;
    }

    /** Standard quality. */
    public MediaUrlBean getMediaUrl() {
        return mediaUrl;
    }

    /** High quality. */
    public MediaUrlBean getSuperiorUrl() {
        return superiorUrl;
    }

    /** Lossless. */
    public MediaUrlBean getNondestructiveUrl() {
        return nondestructiveUrl;
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getHasDig() {
        return hasDig;
    }

    public void setHasDig(boolean hasDig) {
        this.hasDig = hasDig;
    }

    public String getDigCount() {
        return digCount;
    }
}
