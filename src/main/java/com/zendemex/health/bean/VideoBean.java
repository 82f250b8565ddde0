/*
 * Describes one video by its URL, cover, covers, size, duration and a start time, and can be
 * converted both by Gson and through Android's Parcel. For a Gson instance that honours Expose,
 * covers is only read from JSON and never written, and startTime is skipped both ways.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order (cover,
 * covers, video, width, height, duration, startTime), or every value after the first mismatch is
 * read from the wrong slot.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

/**
 * 视频
 */

public class VideoBean implements Parcelable {

    @Expose
    @SerializedName("duration")
    public long duration;
    //视频封面
    @SerializedName("videoCover")
    @Expose
    public String cover;
    //视频封面
    @SerializedName("videoCovers")
    @Expose(serialize = false)
    public CoverBean covers;
    /**
     * The JSON keys "h" and "w" map to height and width.
     */
    @SerializedName("h")
    @Expose
    public int height;
    /**
     * startTime has no SerializedName and both Expose flags off, so it is set only by the
     * four-argument constructor, its setter or a Parcel.
     */
    @Expose(serialize = false, deserialize = false)
    public long startTime;
    //视频
    @SerializedName("video")
    @Expose
    public String video;

    @SerializedName("w")
    @Expose
    public int width;

    /**
     * Android looks up this static CREATOR to rebuild a VideoBean from a Parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public VideoBean() {
    }

    public VideoBean(String cover, String video) {
        this.cover = cover;
        this.video = video;
    }

    /**
     * width, height and covers stay at 0, 0 and null with this constructor.
     */
    public VideoBean(String cover, String video, long startTime, long duration) {
        this.cover = cover;
        this.video = video;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * covers is read with CoverBean's class loader so the nested Parcelable can be instantiated.
     */
    public VideoBean(Parcel in) {
        this.cover = in.readString();
        this.covers = in.readParcelable(CoverBean.class.getClassLoader());
        this.video = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.startTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCover() {
        return cover;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVideo() {
        return video;
    }

    public int getWidth() {
        return width;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The flags argument i is passed on to the nested covers; a null covers is written as a null
     * marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.cover);
        parcel.writeParcelable(this.covers, i);
        parcel.writeString(this.video);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.startTime);
    }
}
