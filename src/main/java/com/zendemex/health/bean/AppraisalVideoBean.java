/*
 * Describes one video attachment: a cover URL, cover details, the video URL, its size, its
 * duration and a start time. The @Expose flags decide which fields Gson reads and writes when it
 * is set to honour them. All seven fields are also copied through a Parcel in one fixed order,
 * which writeToParcel and the Parcel constructor share.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class AppraisalVideoBean implements Parcelable {

    /**
     * Maps the single cover string from the "videoCover" key.
     */
    @Expose
    @SerializedName("videoCover")
    public String cover;

    @Expose(serialize = false)
    @SerializedName("videoCovers")
    public CoverBean covers;

    /**
     * Holds the video's address string from the "video" key.
     */
    @Expose
    @SerializedName("video")
    public String video;

    /**
     * The short JSON keys "w" and "h" fill width and height.
     */
    @Expose
    @SerializedName("w")
    public int width;

    @Expose
    @SerializedName("h")
    public int height;

    // 视频时长
    @Expose
    @SerializedName("duration")
    public long duration;

    // 视频开始时间
    @Expose(serialize = false, deserialize = false)
    public long startTime;

    /**
     * Sets only the cover and video strings. Width, height, duration and start time stay zero, and
     * covers stays null.
     */
    public AppraisalVideoBean(String cover, String video) {
        this.cover = cover;
        this.video = video;
    }

    public AppraisalVideoBean(String cover, String video, long startTime, long duration) {
        this.cover = cover;
        this.video = video;
        this.startTime = startTime;
        this.duration = duration;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        // A null covers object can be parceled. readParcelable returns null for it on the other
        // side.
        dest.writeParcelable(this.covers, flags);
        dest.writeString(this.video);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        // startTime is parceled even though it is excluded from JSON, so it survives being passed
        // between components.
        dest.writeLong(this.startTime);
    }

    public AppraisalVideoBean() {
    }

    /**
     * Reads the fields in writeToParcel's order: string, covers, string, two ints, two longs.
     */
    public AppraisalVideoBean(Parcel in) {
        this.cover = in.readString();
        this.covers = in.readParcelable(CoverBean.class.getClassLoader());
        this.video = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.startTime = in.readLong();
    }

    public static final Parcelable.Creator<AppraisalVideoBean> CREATOR = new Parcelable.Creator<AppraisalVideoBean>() {
        @Override
        public AppraisalVideoBean createFromParcel(Parcel source) {
            return new AppraisalVideoBean(source);
        }

        @Override
        public AppraisalVideoBean[] newArray(int size) {
            return new AppraisalVideoBean[size];
        }
    };
}
