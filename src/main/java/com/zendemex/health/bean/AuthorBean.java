/*
 * Describes an author on top of the base UserBean. It adds the reader's relation to the author, a
 * jump scheme string, an article count and a follow count, each filled by Gson from the annotated
 * key. Parceling writes the superclass data first and then these four fields, and the Parcel
 * constructor reads them back in the same order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.UserBean;

public class AuthorBean extends UserBean {

    // 与作者的关系
    @SerializedName("userRelation")
    public String kinship;
    // 跳转链接
    @SerializedName("scheme")
    public String scheme;
    // 文章数量
    @SerializedName("contentCount")
    public int articleNumber;
    // 关注数量
    @SerializedName("followCount")
    public int followCount;

    public int getArticleNumber() {
        return articleNumber;
    }

    public int getFollowCount() {
        return followCount;
    }

    public String getKinship() {
        return kinship;
    }

    public String getScheme() {
        return scheme;
    }

    public void setArticleNumber(int articleNumber) {
        this.articleNumber = articleNumber;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setKinship(String kinship) {
        this.kinship = kinship;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must precede this class's fields, because the Parcel constructor
        // starts with super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.kinship);
        dest.writeString(this.scheme);
        dest.writeInt(this.articleNumber);
        dest.writeInt(this.followCount);
    }

    public AuthorBean() {
    }

    /**
     * After the superclass data it reads two strings and then two ints. Any change to the order in
     * writeToParcel must be made here too.
     */
    public AuthorBean(Parcel in) {
        super(in);
        this.kinship = in.readString();
        this.scheme = in.readString();
        this.articleNumber = in.readInt();
        this.followCount = in.readInt();
    }

    /**
     * Android uses this to recreate AuthorBean objects, for example the author nested inside
     * AppraisalBean.
     */
    public static final Parcelable.Creator<AuthorBean> CREATOR = new Parcelable.Creator<AuthorBean>() {
        @Override
        public AuthorBean createFromParcel(Parcel source) {
            return new AuthorBean(source);
        }

        @Override
        public AuthorBean[] newArray(int size) {
            return new AuthorBean[size];
        }
    };
}
