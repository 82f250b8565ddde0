/*
 * Holds a home search result split into typed sections. Each section is a small holder with a
 * title, a list of one bean type, an int type code and an int hasMore. The outer object only
 * groups the section holders and an integer list, sortInt. Nothing here fills, orders or reads
 * them, so the code that builds the response decides which sections are present. All the holders
 * share one shape and differ only in the element type of beanList.
 */
package com.zendemex.health.bean.search;

import com.zendemex.health.bean.ChatTalkListBean;
import com.zendemex.health.bean.CmsAlbumBean;
import com.zendemex.health.bean.ConsultationListBean;
import com.zendemex.health.bean.TestListBean;
import com.zendemex.health.bean.UniversityFeedBean;

import java.util.List;

public class HomeSearchResp {

    /**
     * Distinct type codes 2 through 6, one for each of the five section fields below. They are
     * static but not final, so an assignment anywhere changes the value for every reader.
     */
    public static int CMS_CONTENT = 2;
    public static int CONSULT = 3;
    public static int SCALE = 4;
    public static int LISTENER = 5;
    public static int ALBUM = 6;

    /**
     * Section holders start as null and stay null until assigned, so check a section before
     * reading its beanList.
     */
    public CmsContent cmsContentBean;
    public Consult consultBean;

    public Scale scaleBean;
    public Listener listenBean;
    public Album albumBean;

    /**
     * No logic here reads or checks this list; it is null until assigned and its values are not
     * compared with the type codes above.
     */
    public List<Integer> sortInt;

    /**
     * Section of CmsAlbumBean items. Setters and getters store and return the given references as
     * they are, so the caller's list is shared rather than copied.
     */
    public static class Album {
        public int homeSearchType;
        public String title;
        public List<CmsAlbumBean> beanList;
        /**
         * Read through getHasMore but written only by direct field access, since no setter exists;
         * it is 0 when never assigned.
         */
        public int hasMore;

        public void setBeanList(List<CmsAlbumBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CmsAlbumBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same shape as Album, holding ChatTalkListBean items.
     */
    public static class Listener {
        public int homeSearchType;
        public String title;
        public List<ChatTalkListBean> beanList;
        public int hasMore;

        public void setBeanList(List<ChatTalkListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ChatTalkListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same shape as Album, holding TestListBean items.
     */
    public static class Scale {
        public int homeSearchType;
        public String title;
        public List<TestListBean> beanList;
        public int hasMore;

        public void setBeanList(List<TestListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<TestListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same shape as Album, holding ConsultationListBean items.
     */
    public static class Consult {
        public int homeSearchType;
        public String title;
        public List<ConsultationListBean> beanList;
        public int hasMore;

        public void setBeanList(List<ConsultationListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ConsultationListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same shape as Album, holding UniversityFeedBean.ListBean items.
     */
    public static class CmsContent {
        public int homeSearchType;
        public String title;
        public List<UniversityFeedBean.ListBean>  beanList;
        public int hasMore;

        public void setBeanList(List<UniversityFeedBean.ListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<UniversityFeedBean.ListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Same shape and element type, ChatTalkListBean, as Listener, yet a separate type, so the two
     * cannot be swapped for each other.
     */
    public static class Doctor {
        public int homeSearchType;
        public String title;
        public List<ChatTalkListBean>  beanList;
        public int hasMore;

        public void setBeanList(List<ChatTalkListBean> beanList) {
            this.beanList = beanList;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ChatTalkListBean> getBeanList() {
            return beanList;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }
    }
}
