/*
 * Child data that Gson fills through the @SerializedName keys and that screens pass to each other
 * as a Parcelable.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 孩子的基本信息：id、名字和头像；子类先写入这些字段再写自己的
 */
public class ChildBean implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("avatars")
    public CoverBean avatars;

    public ChildBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (id, name, then avatars), so
     * a new field must go at the same place in both.
     */
    protected ChildBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatars = in.readParcelable(CoverBean.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CoverBean getAvatars() {
        return avatars;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.avatars, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This creator always rebuilds a plain ChildBean, so a subclass needs its own CREATOR to come
     * back as itself.
     */
    public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
        @Override
        public ChildBean createFromParcel(Parcel source) {
            return new ChildBean(source);
        }

        @Override
        public ChildBean[] newArray(int size) {
            return new ChildBean[size];
        }
    };
}
