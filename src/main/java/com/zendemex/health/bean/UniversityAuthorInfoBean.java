/*
 * Makes the author info Parcelable with one field, authorName, written and read as a single
 * string; SchoolDetailBean passes it through writeValue and readValue.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作者信息，字段由读取它的页面补充
 */
public class UniversityAuthorInfoBean implements Parcelable {

    /** 作者名 */
    public String authorName;

    public String getAuthorName() {
        return authorName;
    }

    public UniversityAuthorInfoBean() {
    }

    /**
     * Any field that is added must be written in writeToParcel and read here in the same order.
     */
    protected UniversityAuthorInfoBean(Parcel in) {
        this.authorName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UniversityAuthorInfoBean> CREATOR = new Creator<UniversityAuthorInfoBean>() {
        @Override
        public UniversityAuthorInfoBean createFromParcel(Parcel source) {
            return new UniversityAuthorInfoBean(source);
        }

        @Override
        public UniversityAuthorInfoBean[] newArray(int size) {
            return new UniversityAuthorInfoBean[size];
        }
    };
}
