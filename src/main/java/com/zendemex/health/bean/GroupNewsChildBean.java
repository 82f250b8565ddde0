/*
 * Extends ChildBean with three JSON-mapped fields and carries them through a Parcel after the
 * superclass's own data, keeping the same order when writing and reading.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ChildBean;

public class GroupNewsChildBean extends ChildBean {

    /**
     * The JSON keys userName, userRelation and medalCovers fill elder, kinship and medalCover.
     * medalCovers is parsed as a single CoverOriginalBean object, not a list.
     */
    @SerializedName("userName")
    public String elder;
    @SerializedName("userRelation")
    public String kinship;
    @SerializedName("medalCovers")
    public CoverOriginalBean medalCover;

    public String getElder() {
        return elder;
    }

    public String getKinship() {
        return kinship;
    }

    public CoverOriginalBean getMedalCover() {
        return medalCover;
    }

    public void setElder(String elder) {
        this.elder = elder;
    }

    public void setKinship(String kinship) {
        this.kinship = kinship;
    }

    public void setMedalCover(CoverOriginalBean medalCover) {
        this.medalCover = medalCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GroupNewsChildBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first, and the Parcel constructor calls super(in) first.
        // The subclass fields stay aligned only while ChildBean's own write and read orders match.
        super.writeToParcel(dest, flags);
        dest.writeString(this.elder);
        dest.writeString(this.kinship);
        dest.writeParcelable(this.medalCover, flags);
    }

    public GroupNewsChildBean(Parcel in) {
        super(in);
        this.elder = in.readString();
        this.kinship = in.readString();
        // Uses CoverOriginalBean's class loader to resolve the class name that writeParcelable
        // stored.
        this.medalCover = in.readParcelable(CoverOriginalBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupNewsChildBean> CREATOR = new Parcelable.Creator<GroupNewsChildBean>() {
        @Override
        public GroupNewsChildBean createFromParcel(Parcel source) {
            return new GroupNewsChildBean(source);
        }

        @Override
        public GroupNewsChildBean[] newArray(int size) {
            return new GroupNewsChildBean[size];
        }
    };
}
