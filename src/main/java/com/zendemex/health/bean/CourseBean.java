/*
 * Describes one course. Gson reads it from JSON, and it moves between Android components as a
 * Parcelable. Several fields differ from their JSON keys (courseId into id, groupId into classId,
 * describe into desc, courseCount into lessonCount, scheme into action), so the annotation string
 * decides the mapping, not the field name. writeToParcel and CourseBean(Parcel) must handle the
 * ten fields in the same order and types, and CREATOR links Parcel back to that constructor.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class CourseBean implements Parcelable {

    @SerializedName("courseId")
    public String id;//课程Id
    @SerializedName("groupId")
    public String classId;//班级id
    @SerializedName("organizationId")
    public String organizationId;//机构Id
    @SerializedName("organizationName")
    public String organizationName;//机构名称
    @SerializedName("cover")
    public CoverBean cover;//封面
    @SerializedName("title")
    public String title;//标题
    @SerializedName("describe")
    public String desc;//简介
    @SerializedName("displayPrice")
    public int displayPrice;//原价
    @SerializedName("courseCount")
    public int lessonCount;//课节数目
    @SerializedName("scheme")
    public String action;

    /**
     * No-argument constructor for building a course in code; every field starts as null or 0.
     */
    public CourseBean() {}

    public String getAction() {
        return action;
    }

    public String getClassId() {
        return classId;
    }

    public CoverBean getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public int getDisplayPrice() {
        return displayPrice;
    }

    public String getId() {
        return id;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplayPrice(int displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is four strings, the cover, two strings, two ints, then one string. The
        // Parcel constructor below mirrors this exact sequence, and any mismatch shifts every read
        // after it.
        dest.writeString(this.id);
        dest.writeString(this.classId);
        dest.writeString(this.organizationId);
        dest.writeString(this.organizationName);
        // The cover is written with its class name, so readParcelable can rebuild a CoverBean or a
        // subclass of it. A null cover is written as a null marker.
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.displayPrice);
        dest.writeInt(this.lessonCount);
        dest.writeString(this.action);
    }

    public CourseBean(Parcel in) {
        this.id = in.readString();
        this.classId = in.readString();
        this.organizationId = in.readString();
        this.organizationName = in.readString();
        // Uses CoverBean's class loader to resolve the class name that writeParcelable stored.
        this.cover = in.readParcelable(CoverBean.class.getClassLoader());
        this.title = in.readString();
        this.desc = in.readString();
        this.displayPrice = in.readInt();
        this.lessonCount = in.readInt();
        this.action = in.readString();
    }

    /**
     * Parcel looks up this public static field by name to turn a parcel back into a CourseBean.
     */
    public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
        @Override
        public CourseBean createFromParcel(Parcel source) {
            return new CourseBean(source);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };
}
