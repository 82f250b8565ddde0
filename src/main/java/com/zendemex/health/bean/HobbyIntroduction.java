/*
 * Describes one introduction block of a hobby, mapped from JSON and passed between components as a
 * Parcelable. It has a title, text, a type code and optional image, video and audio lists. The
 * JSON keys imgs, videos and audios feed descImages, descVideo and descVoice. The Parcel
 * constructor reads the same six values in the order writeToParcel writes them, and rebuilds each
 * list through its element type's CREATOR.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HobbyIntroduction implements Parcelable {
    /**
     * 介绍标题
     */
    @SerializedName("descriptionTitle")
    public String descriptionTitle;
    /**
     * 介绍
     */
    @SerializedName("descriptionContent")
    public String descriptionContent;
    /**
     * 介绍类型
     */
    @SerializedName("descriptionType")
    public int descriptionType;
    /**
     * 图片列表
     */
    @SerializedName("imgs")
    public List<AppraisalImageBean> descImages;
    /**
     * 视频
     */
    @SerializedName("videos")
    public List<AppraisalVideoBean> descVideo;
    /**
     * 音频集合
     */
    @SerializedName("audios")
    public List<VoiceBean> descVoice;

    public List<AppraisalImageBean> getDescImages() {
        return descImages;
    }

    public List<AppraisalVideoBean> getDescVideo() {
        return descVideo;
    }

    public List<VoiceBean> getDescVoice() {
        return descVoice;
    }

    public String getDescriptionContent() {
        return descriptionContent;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public int getDescriptionType() {
        return descriptionType;
    }

    public void setDescImages(List<AppraisalImageBean> descImages) {
        this.descImages = descImages;
    }

    public void setDescVideo(List<AppraisalVideoBean> descVideo) {
        this.descVideo = descVideo;
    }

    public void setDescVoice(List<VoiceBean> descVoice) {
        this.descVoice = descVoice;
    }

    public void setDescriptionContent(String descriptionContent) {
        this.descriptionContent = descriptionContent;
    }

    public void setDescriptionTitle(String descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    public void setDescriptionType(int descriptionType) {
        this.descriptionType = descriptionType;
    }

    /**
     * The framework finds this CREATOR by name. createFromParcel hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<HobbyIntroduction> CREATOR = new Creator<HobbyIntroduction>() {
        @Override
        public HobbyIntroduction createFromParcel(Parcel in) {
            return new HobbyIntroduction(in);
        }

        @Override
        public HobbyIntroduction[] newArray(int size) {
            return new HobbyIntroduction[size];
        }
    };

    /**
     * No-arg constructor for Gson or manual building. The three lists stay null until they are
     * set.
     */
    public HobbyIntroduction() {
    }

    public HobbyIntroduction(Parcel in) {
        descriptionTitle = in.readString();
        descriptionContent = in.readString();
        descriptionType = in.readInt();
        // createTypedArrayList needs AppraisalImageBean.CREATOR, so the element type must stay
        // Parcelable. A list written as null comes back as null rather than as an empty list.
        descImages = in.createTypedArrayList(AppraisalImageBean.CREATOR);
        descVideo = in.createTypedArrayList(AppraisalVideoBean.CREATOR);
        // The three lists are read in the order images, videos, voices, matching the
        // writeTypedList calls. Swapping any two would feed one type's bytes to another type's
        // CREATOR.
        descVoice = in.createTypedArrayList(VoiceBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(descriptionTitle);
        dest.writeString(descriptionContent);
        dest.writeInt(descriptionType);
        // writeTypedList writes the size and then each element's own writeToParcel output, with no
        // class names. That is why the reader must name each element type's CREATOR explicitly.
        dest.writeTypedList(descImages);
        dest.writeTypedList(descVideo);
        dest.writeTypedList(descVoice);
    }
}
