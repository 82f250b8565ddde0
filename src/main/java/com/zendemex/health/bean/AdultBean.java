/*
 * Holds an adult user's profile, adding article count, user type, personal content and author name
 * to the base UserBean fields. Gson fills the fields from the JSON keys named in the annotations.
 * The class passes between Android components as a Parcelable: writeToParcel writes the superclass
 * data and then its own four fields, and the Parcel constructor reads them back in that same
 * order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.UserBean;

public class AdultBean extends UserBean {

    // 发布的文章数量
    @SerializedName("contentCount")
    public int articleNumber;
    // 成人类型
    @SerializedName("userType")
    public String userType;
    // 个人动态
    @SerializedName("content")
    public String content;
    @SerializedName("authorName")
    public String authorName;

    public int getArticleNumber() {
        return articleNumber;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public String getUserType() {
        return userType;
    }

    public void setArticleNumber(int articleNumber) {
        this.articleNumber = articleNumber;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first because the Parcel constructor calls super(in) before
        // reading this class's fields. Writing it later would misalign every value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.articleNumber);
        dest.writeString(this.userType);
        dest.writeString(this.content);
        dest.writeString(this.authorName);
    }

    public AdultBean() {
    }

    /**
     * Reads in exactly the written order: the int count, then user type, content and author name.
     * Swapping any two reads shifts every later value.
     */
    public AdultBean(Parcel in) {
        super(in);
        this.articleNumber = in.readInt();
        this.userType = in.readString();
        this.content = in.readString();
        this.authorName = in.readString();
    }

    /**
     * Android calls this to rebuild instances, and arrays of them, from a Parcel. It delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<AdultBean> CREATOR = new Parcelable.Creator<AdultBean>() {
        @Override
        public AdultBean createFromParcel(Parcel source) {
            return new AdultBean(source);
        }

        @Override
        public AdultBean[] newArray(int size) {
            return new AdultBean[size];
        }
    };
}
