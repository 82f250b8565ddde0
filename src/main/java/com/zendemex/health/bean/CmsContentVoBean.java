package com.zendemex.health.bean;

import java.util.List;

/**
 * One lesson of a course catalogue (cmsContentVoList of a course or subject): its title and author, its
 * video or audio, whether it is free (isFree 1) or has a free trial of freeDuration, and its sub-lessons.
 */
public class CmsContentVoBean {

    public String contentId;
    public String albumId;
    /** Marked by the lesson page on each catalog entry when a lesson's detail arrives. */
    public boolean isChange;
    public String title;
    public String author;
    public String playUrl;
    /** 1 free, 0 paid. */
    public int isFree;
    /** The free trial length of a paid lesson; 0 for none. */
    public long freeDuration;
    public List<MediaBean> videos;
    public List<MediaBean> audios;
    public List<CmsContentVoBean> cmsContentVoList;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public int isFree() {
        return isFree;
    }

    public long getFreeDuration() {
        return freeDuration;
    }

    public List<MediaBean> getVideos() {
        return videos;
    }

    public List<MediaBean> getAudios() {
        return audios;
    }

    public List<CmsContentVoBean> getCmsContentVoList() {
        return cmsContentVoList;
    }

    /** A video or audio of the lesson, with its encodings (info), each with its own duration. */
    public static class MediaBean extends VideoBean {
        public List<VideoBean> info;

        public List<VideoBean> getInfo() {
            return info;
        }
    }
}
