/*
 * Carries one picture through upload and display, and is Parcelable so it can pass between
 * screens. The Parcel constructor reads source, image, width and height in the exact order
 * writeToParcel writes them. A field added to one side must be added to the other at the same
 * position, or every later value is misread.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import com.zendemex.base.bean.CoverBean;

/**
 * 图片：source 为本地路径或上传后的地址；image 为服务端的各尺寸地址（s 小图、m 中图、b 大图），width/height 为像素尺寸
 */
public class AppraisalImageBean implements Parcelable {

    // 本地路径或已上传的地址（http 开头）; source, width and height go in the upload's JSON (UploadManager writes only @Expose fields)
    @Expose
    public String source;

    public CoverBean image;
    @Expose
    public int width;
    @Expose
    public int height;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public CoverBean getImage() {
        return image;
    }

    public void setImage(CoverBean image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public AppraisalImageBean() {
    }

    /** A picked picture not uploaded yet. */
    public AppraisalImageBean(String source) {
        this.source = source;
    }

    protected AppraisalImageBean(Parcel in) {
        this.source = in.readString();
        // A null image is written as null and read back as null; CoverBean's class loader lets the
        // nested Parcelable be rebuilt.
        this.image = in.readParcelable(CoverBean.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeParcelable(this.image, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<AppraisalImageBean> CREATOR = new Creator<AppraisalImageBean>() {
        @Override
        public AppraisalImageBean createFromParcel(Parcel source) {
            return new AppraisalImageBean(source);
        }

        @Override
        public AppraisalImageBean[] newArray(int size) {
            // The array comes back filled with nulls for the caller to populate.
            return new AppraisalImageBean[size];
        }
    };
}
