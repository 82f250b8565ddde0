/*
 * Carries one video attachment's cover string, cover set, video string, pixel size and length.
 * Gson maps these fields to JSON keys, and the class travels between Android components as a
 * Parcelable. Gson reads and writes the annotated fields by their serialized names, while the
 * Parcel path copies every field, including startTime, which the annotations keep out of JSON. The
 * writer and the Parcel constructor must list fields in the same order for a round trip to work.
 */
package com.zendemex.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendemex.health.bean.CoversBean;

public class VideoBean implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Expose
    @SerializedName(value = "videoCover")
    public String cover;

    /**
     * Read from JSON under videoCovers but, when Gson is set to honour Expose, never written back
     * out; it still travels through the Parcel.
     */
    @Expose(serialize = false)
    @SerializedName(value = "videoCovers")
    public CoversBean covers;

    @Expose
    @SerializedName(value = "video")
    public String video;
    /**
     * Keyed as "w" and "h" in JSON; they stay 0 when the keys are absent.
     */
    @Expose
    @SerializedName(value = "w")
    public int width;
    @Expose
    @SerializedName(value = "h")
    public int height;

    @Expose
    @SerializedName(value = "duration")
    public long duration;

    /**
     * Excluded from JSON in both directions, so it only exists locally and across Parcels; it is 0
     * unless set through a constructor or setter.
     */
    @Expose(deserialize = false, serialize = false)
    public long startTime;

    public VideoBean() {
    }

    public VideoBean(String cover, String video) {
        this.cover = cover;
        this.video = video;
    }

    public VideoBean(String cover, String video, long startTime, long duration) {
        this.cover = cover;
        this.video = video;
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public CoversBean getCovers() {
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

    public void setCovers(CoversBean covers) {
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
        // This order is the wire format: the Parcel constructor reads the same seven values in the
        // same sequence, and adding or reordering a field on only one side shifts every later
        // read.
        dest.writeString(this.cover);
        dest.writeParcelable(this.covers, flags);
        dest.writeString(this.video);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
    }

    public VideoBean(Parcel in) {
        this.cover = in.readString();
        // Passes CoversBean's class loader so the nested Parcelable can be resolved when
        // unparcelled; a null written by writeParcelable comes back as null.
        this.covers = in.readParcelable(CoversBean.class.getClassLoader());
        this.video = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.startTime = in.readLong();
    }
}
