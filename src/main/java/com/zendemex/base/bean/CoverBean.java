/*
 * Holds small, medium and large image references for one picture, read from the JSON keys s, m and
 * b, and passes them between components as a Parcelable.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 图片数据封装
 */
public class CoverBean implements Parcelable{

    /**
     * 小图
     */
    @SerializedName("s")
    public String s;

    /**
     * 中图
     */
    @SerializedName("m")
    public String m;

    /**
     * 大图
     */
    @SerializedName("b")
    public String b;

    public String getB() {
        return b;
    }

    public String getM() {
        return m;
    }

    public String getS() {
        return s;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setS(String s) {
        this.s = s;
    }

    /**
     * Lets Android rebuild a CoverBean from a Parcel; a subclass that adds fields needs its own
     * CREATOR to get its own type back.
     */
    public static final Parcelable.Creator<CoverBean> CREATOR = new Parcelable.Creator<CoverBean>() {
        @Override
        public CoverBean createFromParcel(Parcel source) {
            return new CoverBean(source);
        }

        @Override
        public CoverBean[] newArray(int size) {
            return new CoverBean[size];
        }
    };

    /**
     * Writes b, m, s in that order, the reverse of declaration order; the Parcel constructor reads
     * in the same order, and subclasses append their fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.b);
        dest.writeString(this.m);
        dest.writeString(this.s);
    }

    /**
     * Uses one image for every size, so new CoverBean("x") gives b, m and s all equal to "x".
     */
    public CoverBean(String b) {
        this.b = b;
        this.m = b;
        this.s = b;
    }

    public CoverBean(String b, String m, String s) {
        this.b = b;
        this.m = m;
        this.s = s;
    }

    public CoverBean() {
    }

    public CoverBean(Parcel in) {
        this.b = in.readString();
        this.m = in.readString();
        this.s = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
