/*
 * Pairs one image string with a nested CoverBean. Gson reads both from the JSON keys image and
 * images, and they cross Android components as a Parcelable. writeToParcel and CoversBean(Parcel)
 * both handle image first, then the nested cover.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class CoversBean implements Parcelable {

    public static final long serialVersionUID = -2083503801445301443L;

    @SerializedName(value = "image")
    public String image;

    @SerializedName(value = "images")
    public CoverBean images;

    public CoversBean() {}

    public String getImage() {
        return image;
    }

    public CoverBean getImages() {
        return images;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImages(CoverBean images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        // images may be null. writeParcelable then writes a null marker, and readParcelable turns
        // it back into null.
        dest.writeParcelable(this.images, flags);
    }
    public CoversBean(Parcel in) {
        this.image = in.readString();
        this.images = in.readParcelable(CoversBean.class.getClassLoader());
    }

    /**
     * Parcel uses this to call CoversBean(Parcel).
     */
    public static final Creator<CoversBean> CREATOR = new Creator<CoversBean>() {
        @Override
        public CoversBean createFromParcel(Parcel source) {
            return new CoversBean(source);
        }

        @Override
        public CoversBean[] newArray(int size) {
            return new CoversBean[size];
        }
    };
}
