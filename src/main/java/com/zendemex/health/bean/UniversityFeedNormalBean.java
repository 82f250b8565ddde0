/*
 * Holds one feed item as Gson reads it from JSON: text, covers, videos, author, share data, live
 * fields and several counters and flags. Fields with @SerializedName take their value from that
 * key, and under Gson's default naming the rest are read under their own field names. The only
 * logic is in the dig accessors, which store a boolean as the int hasEnjoy, and in getTime and
 * setTime, which are aliases for publishTime.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

public class UniversityFeedNormalBean {
    @SerializedName("title")
    public String title;

    public int channelId;

    public long publishTime;

    @SerializedName("covers")
    public List<CoversBean> covers;

    @SerializedName("author")
    public UniversityAuthorBean author;
    /**
     * 点赞数
     */
    @SerializedName("digCount")
    public int digCount;
    public List<VideoBean> videos;
    /**
     * 用户是否收藏
     */
    @SerializedName("hasFavorite")
    public int hasFavorite;
    /**
     * 是否支持点赞
     */
    @SerializedName("enableDig")
    public boolean enableDig;
    /**
     * 是否支持评论
     */
    @SerializedName("enableComment")
    public boolean enableComment;

    @SerializedName("contentId")
    public String contentId;

    public LivesBean lives;

    @SerializedName("contentType")
    public int contentType;

    public int viewStyle;

    public int cellStyle;

    @SerializedName("abstracts")
    public String abstracts;
    public String content;
    public String summary;

    public List<ShareInfoBean> shareInfo;
    public String userId;

    public int status;
    /**
     * Backs both getHasEnjoy and the boolean isHasDig and setHasDig pair, so the two views of the
     * dig state always stay in step.
     */
    public int hasEnjoy;
    public String source;
    /**
     * This is an int flag; the live subclass declares its own boolean showSeat under the same JSON
     * key.
     */
    public int isShowSeat;
    public int liveEndTime;
    /**
     * The live subclass overrides this field's accessors, but the overrides still read and write
     * this same field.
     */
    @SerializedName("liveStatus")
    public int liveStatus;
    public int freeView;

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public UniversityAuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(UniversityAuthorBean author) {
        this.author = author;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(int cellStyle) {
        this.cellStyle = cellStyle;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCovers(List<CoversBean> covers) {
        this.covers = covers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDigCount() {
        return digCount;
    }

    /**
     * Changes only the count; the dig flag in hasEnjoy is set separately through setHasDig.
     */
    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public boolean isEnableDig() {
        return enableDig;
    }

    public void setEnableDig(boolean enableDig) {
        this.enableDig = enableDig;
    }

    public int getFreeView() {
        return freeView;
    }

    public void setFreeView(int freeView) {
        this.freeView = freeView;
    }

    public int getHasEnjoy() {
        return hasEnjoy;
    }

    /**
     * True only when hasEnjoy is exactly 1: a value of 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean isHasDig() {
        return hasEnjoy == 1;
    }

    /**
     * hasFavorite is kept as a raw int; nothing in this class maps it to a boolean the way
     * isHasDig does for hasEnjoy.
     */
    public int getHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(int hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    /**
     * Writes 1 for true and 0 for false, so after this call isHasDig returns the value passed in.
     */
    public void setHasDig(boolean hasDig) {
        this.hasEnjoy = hasDig ? 1 : 0;
    }

    public void setHasEnjoy(int hasEnjoy) {
        this.hasEnjoy = hasEnjoy;
    }

    public int getIsShowSeat() {
        return isShowSeat;
    }

    public void setIsShowSeat(int isShowSeat) {
        this.isShowSeat = isShowSeat;
    }

    public int getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(int liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public LivesBean getLives() {
        return lives;
    }

    public void setLives(LivesBean lives) {
        this.lives = lives;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(List<ShareInfoBean> shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same value as getPublishTime, since both names read the one publishTime field.
     */
    public long getTime() {
        return publishTime;
    }

    /**
     * Writes publishTime, exactly as setPublishTime does.
     */
    public void setTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<CoversBean> getCovers() {
        return covers;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }
}
