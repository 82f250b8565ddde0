package com.zendemex.health.bean;

import java.util.List;

/**
 * One entry of an article feed as FeedTypeAdapter reads it: its id, cell and view style, content type and the content
 * (a links, video, live or normal bean, by type). ListBean is one row of a list that the server sends as is, ContentBean
 * its content.
 */
public class UniversityFeedBean {

    /** 下一页的游标 */
    public long cursor;
    /** 1 表示还有更多 */
    public int hasMore;
    public List<ListBean> list;

    public long getCursor() {
        return cursor;
    }

    public int getHasMore() {
        return hasMore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String id;
    public int cellStyle;
    public int viewStyle;
    public int contentType;
    public Object content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(int cellStyle) {
        this.cellStyle = cellStyle;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public static class ListBean {

        public String id;
        /** 3: a live cell. */
        public int cellStyle;
        /** 1: video, 2: live. */
        public int contentType;
        public String scheme;
        public ContentBean content;

        public int getCellStyle() {
            return cellStyle;
        }

        public int getContentType() {
            return contentType;
        }

        public String getScheme() {
            return scheme;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            public String contentId;
            public int contentType;
            public String title;
            public String text;
            public List<CoversBean> covers;
            public UniversityAuthorBean author;
            public long publishTime;
            public int hasEnjoy;
            public int digCount;
            public String userId;
            public int liveStatus;
            public String linkUrl;
            public String jumpUrl;
            public String scheme;
            public List<VideoBean> videos;

            public String getContentId() {
                return contentId;
            }

            public int getContentType() {
                return contentType;
            }

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }

            public List<CoversBean> getCovers() {
                return covers;
            }

            public UniversityAuthorBean getAuthor() {
                return author;
            }

            public long getPublishTime() {
                return publishTime;
            }

            public int getHasEnjoy() {
                return hasEnjoy;
            }

            public int getDigCount() {
                return digCount;
            }

            public String getUserId() {
                return userId;
            }

            public int getLiveStatus() {
                return liveStatus;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getScheme() {
                return scheme;
            }

            public List<VideoBean> getVideos() {
                return videos;
            }
        }
    }
}
