/*
 * Bundles the images, videos and audio clips attached to a review. Gson reads them from the keys
 * imgs, videos and audios, and the class implements Parcelable so it can be passed between Android
 * components.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeacherReviewsExtBean implements Parcelable {

    @SerializedName("imgs")
    public ArrayList<AppraisalImageBean> images;
    @SerializedName("videos")
    public ArrayList<AppraisalVideoBean> videos;
    @SerializedName("audios")
    public List<VoiceBean> voices;

    public TeacherReviewsExtBean() {

    }

    public ArrayList<AppraisalImageBean> getImages() {
        return images;
    }

    public ArrayList<AppraisalVideoBean> getVideos() {
        return videos;
    }

    public List<VoiceBean> getVoices() {
        return voices;
    }

    public void setImages(ArrayList<AppraisalImageBean> images) {
        this.images = images;
    }

    public void setVideos(ArrayList<AppraisalVideoBean> videos) {
        this.videos = videos;
    }

    public void setVoices(List<VoiceBean> voices) {
        this.voices = voices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a count followed by its elements, and a null list is written as
        // a count of -1. The constructor must read the three lists in this same order.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.voices);
    }

    public TeacherReviewsExtBean(Parcel in) {
        // createTypedArrayList returns null for a list that was written as null, so null survives
        // the round trip; voices comes back as an ArrayList even though the field is typed List.
        this.images = in.createTypedArrayList(AppraisalImageBean.CREATOR);
        this.videos = in.createTypedArrayList(AppraisalVideoBean.CREATOR);
        this.voices = in.createTypedArrayList(VoiceBean.CREATOR);
    }

    public static final Parcelable.Creator<TeacherReviewsExtBean> CREATOR = new Parcelable.Creator<TeacherReviewsExtBean>() {
        @Override
        public TeacherReviewsExtBean createFromParcel(Parcel source) {
            return new TeacherReviewsExtBean(source);
        }

        @Override
        public TeacherReviewsExtBean[] newArray(int size) {
            return new TeacherReviewsExtBean[size];
        }
    };
}
