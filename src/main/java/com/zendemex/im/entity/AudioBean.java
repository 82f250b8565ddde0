/*
 * Holds one audio item, with its length, play address and cover, as Gson reads it from JSON and as
 * it moves between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the three fields in the same order (duration, playUrl, then cover), because a Parcel
 * is read back strictly in the order it was written.
 */
package com.zendemex.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendemex.health.bean.CoversBean;

public class AudioBean implements Parcelable {

    @Expose
    @SerializedName("duration")
    public long duration;

    @Expose
    @SerializedName("audio")
    public String playUrl;

    @Expose
    @SerializedName("audioCovers")
    public CoversBean cover;


    public CoversBean getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setCover(CoversBean cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public AudioBean() {

    }

    @Override
    public int describeContents() {
        return 0;

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeString(playUrl);
        dest.writeParcelable(cover, flags);
    }

    public AudioBean(Parcel in) {
        duration = in.readLong();
        playUrl = in.readString();
        // A null cover written by writeParcelable comes back null here.
        cover = in.readParcelable(CoversBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AudioBean> CREATOR = new Parcelable.Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel source) {
            return new AudioBean(source);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };


}
