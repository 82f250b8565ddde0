/*
 * Collects the data of a home screen: several banner lists, music entries, a listen list,
 * navigation entries, latest courses, test lists, counselor recommendations and an album block.
 * Gson fills the fields by their names, so albumMindVo is read from that key even though its
 * accessors are named getAlbumNewsVo and setAlbumNewsVo.
 */
package com.zendemex.health.bean;

import java.util.List;

public class HomeBean {
    /**
     * Typed as BannerSchoolBean, like newUserExclusiveList, focus and scale. The music entries in
     * musicList use HomeMusicBean instead.
     */
    public List<BannerSchoolBean> music;

    public List<HomeMusicBean> musicList;

    /**
     * Returns the albumMindVo field; the accessor name differs from both the field name and its
     * JSON key.
     */
    public AlbumNewsVoBean getAlbumNewsVo() {
        return albumMindVo;
    }

    public void setAlbumNewsVo(AlbumNewsVoBean albumMindVo) {
        this.albumMindVo = albumMindVo;
    }

    public AlbumNewsVoBean albumMindVo;

    public List<ChatTalkListBean> listenList;

    public List<BannerSchoolBean> newUserExclusiveList;

    public List<NavBean> nav;

    public List<BannerSchoolBean> focus;

    public void setFocus(List<BannerSchoolBean> focus) {
        this.focus = focus;
    }

    public List<BannerSchoolBean> getFocus() {
        return this.focus;
    }

    public List<BannerSchoolBean> scale;

    public List<UniversityFeedBean.ListBean> getNewList() {
        return newList;
    }

    public void setNewList(List<UniversityFeedBean.ListBean> newList) {
        this.newList = newList;
    }

    public List<UniversityFeedBean.ListBean> newList;        //最新课程

    public List<TestListBean> dailySelectionList;//每日精选-故事测试

    public List<TestListBean> scaleList;//心理测试

    public List<ConsultationListBean> consultList;//咨询师推荐

    /**
     * Holds the title and CmsAlbumBean list of the album section kept in albumMindVo.
     */
    public static class AlbumNewsVoBean {
        public List<CmsAlbumBean> list;

        public List<CmsAlbumBean> getList() {
            return list;
        }

        public void setList(List<CmsAlbumBean> list) {
            this.list = list;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String title;

    }
}
