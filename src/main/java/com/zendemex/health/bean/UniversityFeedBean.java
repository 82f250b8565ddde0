/*
 * Holds a feed cell and a feed page in one class. The cell fields are id, contentType, cellStyle,
 * viewStyle and an untyped content, and they have setters; the paging fields cursor, hasMore and
 * list have getters only. The nested ListBean row and its ContentBean are Parcelable. Each writes
 * its fields to a Parcel in a fixed order, and its Parcel constructor reads them back in that same
 * order, handing covers, videos and author to their own Parcelable code. CREATOR fields let
 * Android rebuild either bean from a Parcel.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One entry of an article feed as FeedTypeAdapter reads it: its id, cell and view style, content type and the content
 * (a links, video, live or normal bean, by type). ListBean is one row of a list that the server sends as is, ContentBean
 * its content.
 */
public class UniversityFeedBean {

    /** A feed cell as UniversityFeedAdapter reads it: its id, content and view types, and the content parsed by them. */
    public String id;
    public int contentType;
    public int cellStyle;
    public int viewStyle;
    /**
     * Declared as Object, so readers must cast it; nothing here ties its class to contentType or
     * viewStyle, and a wrong cast fails only at run time.
     */
    public Object content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /** 下一页的游标 */
    public long cursor;
    /** 1 表示还有更多 */
    public int hasMore;
    /**
     * Never initialised here, so it stays null until a parser or caller fills it; check it before
     * iterating.
     */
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


    /**
     * Unlike the outer class, a row is Parcelable and holds its content as the typed ContentBean,
     * not as Object.
     */
    public static class ListBean implements Parcelable {

        public String id;
        /** 3: a live cell. */
        public int cellStyle;
        /** 1: video, 2: live. */
        public int contentType;
        public String scheme;
        public ContentBean content;

        public ListBean() {
        }

        /**
         * Reads id, cellStyle, contentType, scheme and content in exactly the order writeToParcel
         * writes them; a field added to one side only shifts every later read.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            cellStyle = in.readInt();
            contentType = in.readInt();
            scheme = in.readString();
            // The class loader lets the Parcel find ContentBean's CREATOR; a null content written
            // by writeParcelable reads back as null.
            content = in.readParcelable(ContentBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(cellStyle);
            dest.writeInt(contentType);
            dest.writeString(scheme);
            dest.writeParcelable(content, flags);
        }

        @Override
        public int describeContents() {
            // 0 because neither bean holds file descriptors.
            return 0;
        }

        /**
         * Android looks this static field up by name to rebuild a ListBean from a Parcel and to
         * make arrays of a given size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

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

        /**
         * Fields for every content kind sit side by side; unset ints stay 0 and unset references
         * stay null, and both survive the Parcel round trip.
         */
        public static class ContentBean implements Parcelable {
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

            public ContentBean() {
            }

            /**
             * Mirrors writeToParcel field for field, all 15 values. Types must match too:
             * publishTime is written with writeLong, so it must be read with readLong, or every
             * later field is read from the wrong place.
             */
            protected ContentBean(Parcel in) {
                contentId = in.readString();
                contentType = in.readInt();
                title = in.readString();
                text = in.readString();
                // Uses CoversBean.CREATOR to rebuild each element; a null list written by
                // writeTypedList comes back null, and an empty one comes back as an empty list.
                covers = in.createTypedArrayList(CoversBean.CREATOR);
                author = in.readParcelable(UniversityAuthorBean.class.getClassLoader());
                publishTime = in.readLong();
                hasEnjoy = in.readInt();
                digCount = in.readInt();
                userId = in.readString();
                liveStatus = in.readInt();
                linkUrl = in.readString();
                jumpUrl = in.readString();
                scheme = in.readString();
                videos = in.createTypedArrayList(VideoBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(contentId);
                dest.writeInt(contentType);
                dest.writeString(title);
                dest.writeString(text);
                // writeTypedList writes the size, or -1 for null, then each element's own fields.
                dest.writeTypedList(covers);
                dest.writeParcelable(author, flags);
                dest.writeLong(publishTime);
                dest.writeInt(hasEnjoy);
                dest.writeInt(digCount);
                dest.writeString(userId);
                dest.writeInt(liveStatus);
                dest.writeString(linkUrl);
                dest.writeString(jumpUrl);
                dest.writeString(scheme);
                // The last value written, so it is also the last one the Parcel constructor reads.
                dest.writeTypedList(videos);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                @Override
                public ContentBean createFromParcel(Parcel in) {
                    return new ContentBean(in);
                }

                @Override
                public ContentBean[] newArray(int size) {
                    return new ContentBean[size];
                }
            };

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
