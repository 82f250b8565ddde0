/*
 * Holds an author's authorisation details: name, type, level, time and type name, each mapped by
 * Gson from the annotated key. The object is copied through a Parcel in one fixed order: string,
 * int, int, long, string. writeToParcel and the Parcel constructor must keep that order identical,
 * because a Parcel stores only values, not field names.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthorInfoBean implements Parcelable {

    // 作者名字
    @SerializedName("authorName")
    public String authorName;
    // 权限类型
    @SerializedName("authType")
    public int authType;
    // 权限级别
    @SerializedName("authLevel")
    public int authLevel;
    // 认证时间
    @SerializedName("authTime")
    public long authTime;
    // 类型名
    @SerializedName("typeName")
    public String typeName;

    public int getAuthLevel() {
        return authLevel;
    }

    public long getAuthTime() {
        return authTime;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authorName);
        dest.writeInt(this.authType);
        dest.writeInt(this.authLevel);
        // The time is written as a long. Reading it with readInt would consume the wrong number of
        // bytes and corrupt the type name that follows.
        dest.writeLong(this.authTime);
        dest.writeString(this.typeName);
    }

    public AuthorInfoBean() {
    }

    /**
     * Reads the values back in the order they were written. Reordering any line here without the
     * matching change in writeToParcel silently mixes up the values.
     */
    public AuthorInfoBean(Parcel in) {
        this.authorName = in.readString();
        this.authType = in.readInt();
        this.authLevel = in.readInt();
        this.authTime = in.readLong();
        this.typeName = in.readString();
    }

    /**
     * Rebuilds instances, and arrays of them, from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AuthorInfoBean> CREATOR = new Parcelable.Creator<AuthorInfoBean>() {
        @Override
        public AuthorInfoBean createFromParcel(Parcel source) {
            return new AuthorInfoBean(source);
        }

        @Override
        public AuthorInfoBean[] newArray(int size) {
            return new AuthorInfoBean[size];
        }
    };
}
