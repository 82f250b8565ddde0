/*
 * Carries one evaluation record: the ids it belongs to, the task result, time, score, text,
 * satisfaction and permission values, the author, and lists of attached images, videos and audio.
 * Gson maps each field from the JSON key in its annotation. The record passes between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle the same
 * thirteen fields in the same order. The nested author and the media lists are parceled through
 * their own classes' Parcelable support.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppraisalBean implements Parcelable {

    /**
     * The JSON key "flowId" fills the field named id.
     */
    @SerializedName("flowId")
    public String id;
    // 宝宝id
    @SerializedName("childId")
    public String childId;
    // 任务id
    @SerializedName("taskId")
    public String taskId;
    // 任务结果
    @SerializedName("taskResult")
    public int taskResult;
    // 评测时间
    @SerializedName("times")
    public String times;
    // 评测分数
    @SerializedName("score")
    public int score;
    // 评测内容
    @SerializedName("content")
    public String content;
    // 评测人
    @SerializedName("author")
    public AuthorBean author;
    // 图片
    @SerializedName("imgs")
    public List<AppraisalImageBean> images;
    // 视频
    @SerializedName("videos")
    public List<VideoBean> videos;
    // 音频
    @SerializedName("audios")
    public List<AudioBean> voices;
    // 权限
    @SerializedName("authType")
    public int permissions;
    // 满意度
    @SerializedName("satisfied")
    public int satisfaction;

    /**
     * A no-argument constructor, so instances can be built empty and filled through the setters.
     */
    public AppraisalBean() {
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public String getChildId() {
        return childId;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public List<AppraisalImageBean> getImages() {
        return images;
    }

    public int getPermissions() {
        return permissions;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public int getScore() {
        return score;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskResult() {
        return taskResult;
    }

    public String getTimes() {
        return times;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public List<AudioBean> getVoices() {
        return voices;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<AppraisalImageBean> images) {
        this.images = images;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskResult(int taskResult) {
        this.taskResult = taskResult;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }

    public void setVoices(List<AudioBean> voices) {
        this.voices = voices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format. The Parcel constructor must read strings,
        // ints, the author and the three lists in exactly this sequence.
        dest.writeString(this.id);
        dest.writeString(this.childId);
        dest.writeString(this.taskId);
        dest.writeInt(this.taskResult);
        dest.writeString(this.times);
        dest.writeInt(this.score);
        dest.writeString(this.content);
        // writeParcelable records the author's class together with its data. readParcelable then
        // needs a class loader that can find AuthorBean.
        dest.writeParcelable(this.author, flags);
        // Each list is written as a count followed by its elements. A null list is written as -1
        // and comes back as null rather than as an empty list.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.voices);
        dest.writeInt(this.permissions);
        dest.writeInt(this.satisfaction);
    }

    /**
     * Mirrors writeToParcel step by step. Adding a field means inserting its read at the matching
     * position here, or every later value is read from the wrong bytes.
     */
    public AppraisalBean(Parcel in) {
        this.id = in.readString();
        this.childId = in.readString();
        this.taskId = in.readString();
        this.taskResult = in.readInt();
        this.times = in.readString();
        this.score = in.readInt();
        this.content = in.readString();
        this.author = in.readParcelable(AuthorBean.class.getClassLoader());
        // Each list must be rebuilt with the CREATOR of its own element type. These three match
        // the element types of the lists written.
        this.images = in.createTypedArrayList(AppraisalImageBean.CREATOR);
        this.videos = in.createTypedArrayList(VideoBean.CREATOR);
        this.voices = in.createTypedArrayList(AudioBean.CREATOR);
        this.permissions = in.readInt();
        this.satisfaction = in.readInt();
    }

    /**
     * Lets Android rebuild an AppraisalBean, or an array of them, from a Parcel, using the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppraisalBean> CREATOR = new Parcelable.Creator<AppraisalBean>() {
        @Override
        public AppraisalBean createFromParcel(Parcel source) {
            return new AppraisalBean(source);
        }

        @Override
        public AppraisalBean[] newArray(int size) {
            return new AppraisalBean[size];
        }
    };
}
