/*
 * Holds one audio attachment: a playback URL from the "audio" key and a duration. Gson fills both
 * fields, and the object is copied through a Parcel.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioBean implements Parcelable {

    @Expose
    @SerializedName("audio")
    public String playUrl;

    @Expose
    @SerializedName("duration")
    public long duration;

    public long getDuration() {
        return duration;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The duration is written before the URL, the reverse of the declaration order. The Parcel
        // constructor reads in this same order, and the two must stay in step.
        dest.writeLong(this.duration);
        dest.writeString(this.playUrl);
    }

    public AudioBean() {
    }

    /**
     * Reads the long first and then the string, matching writeToParcel. Reading the string first
     * would misread both values.
     */
    public AudioBean(Parcel in) {
        this.duration = in.readLong();
        this.playUrl = in.readString();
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
