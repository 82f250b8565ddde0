package com.zendemex.health.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * One lesson of a course album (/cms/album/getContentDetail): the album (id, title, type 1 video, 2 audio), the lesson
 * (id, title, summary, content tabs, covers, videos, the position last played), the catalog (cmsContentVoList), likes,
 * prices (discountStatus 1 discount price, 2 free), whether the caller bought it, the lecturers, the share and the
 * banners under it.
 */
public class SubjectDetailBean {
    public String albumId;
    public String albumTitle;
    public int albumType;
    public String contentId;
    public String title;
    public String summary;
    public List<String> content;
    public List<CoversBean> covers;
    public List<Video> video;
    public String position;
    public int classesNum;
    public int digCount;
    public Boolean hasDig;
    public int hasComment;
    public String scheme;
    public List<CmsContentVoBean> cmsContentVoList;
    public int discountStatus;
    public Double discountPrice;
    public Double price;
    public int payType;
    public boolean isPay;
    public List<String> authorList;
    public List<ShareInfoBean> shareInfo;
    public List<BannerSchoolBean> focusList;

    /** One video of the lesson. */
    public static class Video {
        public String videoId;
        public String videoCover;
        public String video;
    }
}
