package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片：source 为本地路径或上传后的地址
 */
public class AppraisalImageBean implements Parcelable {

    // 本地路径或已上传的地址（http 开头）
    public String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AppraisalImageBean() {
    }

    protected AppraisalImageBean(Parcel in) {
        this.source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppraisalImageBean> CREATOR = new Creator<AppraisalImageBean>() {
        @Override
        public AppraisalImageBean createFromParcel(Parcel source) {
            return new AppraisalImageBean(source);
        }

        @Override
        public AppraisalImageBean[] newArray(int size) {
            return new AppraisalImageBean[size];
        }
    };
}
