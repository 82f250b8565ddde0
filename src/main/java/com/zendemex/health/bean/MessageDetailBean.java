/*
 * Describes one message read from JSON: id, title, type, creation time, sender and a content
 * block, plus an isPlayer flag. ContentBean holds the content's id, type, covers, timing, links,
 * style and text. Its ext field is declared Object, so Gson keeps whatever JSON shape arrives
 * there, and getExtStr exposes it as a string. A typed ExtBean, with an int type and a content
 * string, is reached through getExt, which returns ext_, a field filled by setExt_ or a key named
 * ext_ rather than by the ext key.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.UserBean;

import java.util.List;

public class MessageDetailBean {

    /**
     * Bean-style accessor pair for isPlayer. The flag starts false and is changed by setPlayer.
     */
    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public boolean isPlayer = false;

    /**
     * 消息id
     */
    @SerializedName("msgId")
    public long msgId;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 内容
     */
    @SerializedName("content")
    public ContentBean content;

    /**
     * 消息类型
     */
    @SerializedName("msgType")
    public int msgType;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;

    /**
     * 消息的发送人
     */
    @SerializedName("author")
    public UserBean author;

    public long getCreateTime() {
        return createTime;
    }

    public ContentBean getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(UserBean author) {
        this.author = author;
    }

    public UserBean getAuthor() {
        return author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Exposes getters for all of its values. Its only setter is setExt_, which sets the typed
     * extension.
     */
    public class ContentBean {
        /**
         * 唯一id
         */
        @SerializedName("contentId")
        public String contentId;
        /**
         * 唯一id类型
         */
        @SerializedName("contentType")
        public int contentType;
        /**
         * 封面
         */
        @SerializedName("covers")
        public List<CoversBean> covers;
        /**
         * 创建时间
         */
        @SerializedName("createTime")
        public long createTime;
        /**
         * 时长
         */
        @SerializedName("duration")
        public long duration;
        /**
         * 扩展数据 新内容类型
         */
        @SerializedName("ext")
        public Object ext;
        /**
         * 圈子id
         */
        @SerializedName("groupId")
        public String groupId;
        /**
         * web跳转连接
         */
        @SerializedName("jumpUrl")
        public String jumpUrl;
        /**
         * 播放地址
         */
        @SerializedName("mediaUrl")
        public String mediaUrl;
        /**
         * schema方案
         */
        @SerializedName("scheme")
        public String scheme;
        /**
         * 展现效果
         */
        @SerializedName("style")
        public int style;
        /**
         * 描述文字
         */
        @SerializedName("text")
        public String text;


        public String getContentId() {
            return contentId;
        }

        public int getContentType() {
            return contentType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getDuration() {
            return duration;
        }

        public String getGroupId() {
            return groupId;
        }

        public List<CoversBean> getCovers() {
            return covers;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getScheme() {
            return scheme;
        }

        public int getStyle() {
            return style;
        }

        public String getText() {
            return text;
        }

        /**
         * Returns ext_, not the raw ext field. It stays null until setExt_ is called or the JSON
         * holds a key named ext_.
         */
        public ExtBean getExt() {
            return ext_;
        }

        public ExtBean ext_;

        /**
         * For a JSON object, Gson's default handling of Object stores a map, so this returns that
         * map's toString form. A missing or null ext returns null.
         */
        public String getExtStr() {
            return ext == null ? null : ext.toString();
        }

        public void setExt_(ExtBean ext_) {
            this.ext_ = ext_;
        }
    }

    /**
     * Static nested class, so it can be created without a MessageDetailBean. It is the type
     * setExt_ accepts and getExt returns.
     */
    public static class ExtBean {
        @SerializedName("type")
        public int type;
        @SerializedName("content")
        public String content;

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }
    }
}
