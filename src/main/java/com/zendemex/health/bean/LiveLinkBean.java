/*
 * Wraps a single playUrl string for a video link. It is filled from JSON and passed as a
 * Parcelable that writes and reads only that string.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 视频链接
 */
public class LiveLinkBean implements Parcelable {

    /**
     * 播放链接
     */
    @SerializedName("playUrl")
    public String playUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }


    /**
     * Private, so outside code builds instances with the public no-arg constructor. Within the
     * class, only CREATOR calls this constructor to rebuild one from a Parcel.
     */
    private LiveLinkBean(Parcel in) {
        playUrl = in.readString();
    }

    public static final Creator<LiveLinkBean> CREATOR = new Creator<LiveLinkBean>() {
        @Override
        public LiveLinkBean createFromParcel(Parcel in) {
            return new LiveLinkBean(in);
        }

        @Override
        public LiveLinkBean[] newArray(int size) {
            return new LiveLinkBean[size];
        }
    };

    public LiveLinkBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, matching the single readString in the Parcel constructor.
        dest.writeString(playUrl);
    }
}
