/*
 * Extends the three-size image holder with a reference to the original file, read from JSON key o
 * and parcelled after the parent's fields.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 图片数据封装，含原始文件
 */
public class CoverOriginalBean extends CoverBean {

    /**
     * 原始文件
     */
    @SerializedName("o")
    public String o;


    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    /**
     * Its own CREATOR, so unparcelling gives back a CoverOriginalBean that keeps o.
     */
    public static final Parcelable.Creator<CoverOriginalBean> CREATOR = new Parcelable.Creator<CoverOriginalBean>() {
        @Override
        public CoverOriginalBean createFromParcel(Parcel source) {
            return new CoverOriginalBean(source);
        }
        @Override
        public CoverOriginalBean[] newArray(int size) {
            return new CoverOriginalBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields b, m and s go first, then o; the Parcel constructor calls super(in) before
        // it reads o, which keeps the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.o);
    }

    public CoverOriginalBean() {
    }

    public CoverOriginalBean(Parcel in) {
        super(in);
        this.o = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
