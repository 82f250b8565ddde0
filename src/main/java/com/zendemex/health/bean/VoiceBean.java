/*
 * Holds a voice clip as a duration and a play URL, with the URL mapped to the JSON key "audio",
 * and is moved through a Parcel in the fixed order duration then playUrl.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 语音
 */

public class VoiceBean implements Parcelable {

    /**
     * duration : 60
     * audio : http://wwwxxx.mp3
     */
    @Expose
    @SerializedName("duration")
    public long duration;
    /**
     * The field name differs from its JSON key, so renaming playUrl leaves the JSON format
     * unchanged, while changing the SerializedName value changes it.
     */
    @Expose
    @SerializedName("audio")
    public String playUrl;

    public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel in) {
            return new VoiceBean(in);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            return new VoiceBean[size];
        }
    };

    public VoiceBean() {
    }

    /**
     * duration must be read before playUrl to match writeToParcel; swapping the order on one side
     * misreads both values.
     */
    public VoiceBean(Parcel in) {
        this.duration = in.readLong();
        this.playUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.duration);
        parcel.writeString(this.playUrl);
    }
}
