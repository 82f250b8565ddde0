/*
 * Extends AuthorBean with one authorInfo object and keeps Parcelable support by writing its own
 * field after the parent's data.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UniversityAuthorBean extends AuthorBean {
    @SerializedName("authorInfo")
    public UniversityAuthorInfoBean authorInfo;

    public UniversityAuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(UniversityAuthorInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first and authorInfo last; the Parcel constructor reads them in
        // that order, calling super(in) before reading authorInfo.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.authorInfo, flags);
    }

    public UniversityAuthorBean() {
        super();
    }

    public UniversityAuthorBean(Parcel in) {
        super(in);
        this.authorInfo = in.readParcelable(UniversityAuthorInfoBean.class.getClassLoader());
    }

    /**
     * readParcelable finds the creator on the class whose name was written, so this field is what
     * lets a written UniversityAuthorBean come back with its authorInfo.
     */
    public static final Parcelable.Creator<UniversityAuthorBean> CREATOR = new Parcelable.Creator<UniversityAuthorBean>() {
        @Override
        public UniversityAuthorBean createFromParcel(Parcel source) {
            return new UniversityAuthorBean(source);
        }

        @Override
        public UniversityAuthorBean[] newArray(int size) {
            return new UniversityAuthorBean[size];
        }
    };
}
