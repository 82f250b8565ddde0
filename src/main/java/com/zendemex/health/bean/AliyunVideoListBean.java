/*
 * Holds one swipe-list video as five string fields nested two classes deep; the outer classes have
 * no fields and only give the nesting. Values come from parsing or the setters, and the getters
 * return them unchanged.
 */
package com.zendemex.health.bean;

/**
 * The videos of the swipe-through video list: each one's address, cover, title and ids.
 */
public class AliyunVideoListBean {

    public static class VideoDataBean {

        /**
         * Every field stays null until parsing or a setter fills it; nothing here checks that the
         * url or ids are present.
         */
        public static class VideoListBean {
            private String id;
            private String videoId;
            private String url;
            private String coverUrl;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
