/*
 * Holds the stream addresses for one live or video item, mapped from JSON keys of the same names:
 * rtmp, flv, videoUrl, ori, m3u8 and playUrl, together with width and height. As a Parcelable, it
 * writes the eight values in a fixed interleaved order, with ints at positions five and seven. The
 * Parcel constructor reads them back in that same order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LivesBean implements Parcelable {
    /**
     * 第三方的连接
     */
    @SerializedName("rtmp")
    public String rtmp;
    @SerializedName("flv")
    public String flv;
    /**
     * 播放链接
     */
    @SerializedName("videoUrl")
    public String videoUrl;
    /**
     * 播放链接
     */
    @SerializedName("ori")
    public String ori;
    /**
     * 宽("width")
     */
    @SerializedName("width")
    public int width;
    @SerializedName("m3u8")
    public String m3u8;
    /**
     * 高("height")
     */
    @SerializedName("height")
    public int height;
    /**
     * 播放链接
     */
    @SerializedName("playUrl")
    public String playUrl;

    public String getFlv() {
        return flv;
    }

    public int getHeight() {
        return height;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getOri() {
        return ori;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setFlv(String flv) {
        this.flv = flv;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The framework finds this CREATOR by name. createFromParcel hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<LivesBean> CREATOR = new Creator<LivesBean>() {
        @Override
        public LivesBean createFromParcel(Parcel in) {
            return new LivesBean(in);
        }

        @Override
        public LivesBean[] newArray(int size) {
            return new LivesBean[size];
        }
    };

    /**
     * No-arg constructor for Gson or manual building. width and height stay 0 until they are set.
     */
    public LivesBean() {
    }

    /**
     * Reads width between ori and m3u8, and height between m3u8 and playUrl, mirroring
     * writeToParcel. Reordering one side would, for example, make readInt consume bytes that were
     * written as a String.
     */
    public LivesBean(Parcel in) {
        rtmp = in.readString();
        flv = in.readString();
        videoUrl = in.readString();
        ori = in.readString();
        width = in.readInt();
        m3u8 = in.readString();
        height = in.readInt();
        playUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added at the same position here and in the Parcel constructor, or
     * every value after it is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rtmp);
        dest.writeString(flv);
        dest.writeString(videoUrl);
        dest.writeString(ori);
        dest.writeInt(width);
        dest.writeString(m3u8);
        dest.writeInt(height);
        dest.writeString(playUrl);
    }
}
