/*
 * Holds a user's profile and counters as Gson maps them from JSON, and passes them between Android
 * components as a Parcelable. Most fields carry @Expose, which matters only if the Gson instance
 * is built to exclude fields without it; fansCount and haspw lack it and would then be skipped.
 * writeToParcel and the Parcel constructor must keep the same order of twelve values.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户bean
 */
public class UserBean implements Parcelable {

    /**
     * These repeat the values in the Sex annotation; the sex field is a plain int and nothing
     * checks it against either set.
     */
    public static final int SEX_FEMALE = 2;
    public static final int SEX_MALE = 1;
    public static final int SEX_UNKNOWN = 0;

    /**
     * Read from the JSON key displayId; getId and getDisplayId both read this field.
     */
    @Expose
    @SerializedName("displayId")
    public String id;// 用户id

    @Expose
    @SerializedName("nickName")
    public String nickName;// 昵称

    @Expose
    @SerializedName("sex")
    public int sex;// 性别

    @Expose
    @SerializedName("signature")
    public String signature;// 签名

    @Expose
    @SerializedName("birthday")
    public long birthday;// 生日

    @Expose
    @SerializedName("avatar")
    public CoverBean avatar;// 头像

    @Expose
    @SerializedName("followers")
    public int followers;// 粉丝数

    @Expose
    @SerializedName("creakCount")
    public int creakCount;// 作品数

    /**
     * likeCount and beLikedCount come from the keys digCount and receiveDigCount.
     */
    @Expose
    @SerializedName("digCount")
    public int likeCount;// 喜欢数

    @Expose
    @SerializedName("receiveDigCount")
    public int beLikedCount;// 被喜欢数

    @Expose
    @SerializedName("hasFlow")
    public int hasFlow;// 是否关注

    @SerializedName("fansCount")
    public int fansCount;// 粉丝数

    /**
     * haspw is not written to the Parcel, so a copy rebuilt from one has haspw 0.
     */
    @SerializedName("haspw") //是否修改过密码
    public int haspw;

    /**
     * SOURCE retention drops this annotation at compile time; only the int constants remain in
     * use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Sex {
        int SEX_UNKNOWN = 0;// 未知
        int SEX_MALE = 1;// 男
        int SEX_FEMALE = 2;// 女
    }

    /**
     * Leaves every field at its Java default: null strings and avatar, 0 for all numbers.
     */
    public UserBean() {

    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public int getBeLikedCount() {
        return beLikedCount;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getCreakCount() {
        return creakCount;
    }

    public String getDisplayId() {
        return id;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowers() {
        return followers;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public int getHaspw() {
        return haspw;
    }

    /**
     * Returns an empty string instead of null, while getDisplayId returns the field as it is.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setBeLikedCount(int beLikedCount) {
        this.beLikedCount = beLikedCount;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCreakCount(int creakCount) {
        this.creakCount = creakCount;
    }

    public void setDisplayId(String displayId) {
        this.id = displayId;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }

    public void setHaspw(int haspw) {
        this.haspw = haspw;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeParcelable(avatar, flags);
        dest.writeLong(birthday);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(followers);
        dest.writeInt(creakCount);
        dest.writeInt(likeCount);
        dest.writeInt(beLikedCount);
        dest.writeInt(hasFlow);
        dest.writeInt(fansCount);
    }

    /**
     * Reads in writeToParcel's order; avatar is read with CoverBean's class loader so its class
     * can be found.
     */
    public UserBean(Parcel in) {
        id = in.readString();
        nickName = in.readString();
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
        birthday = in.readLong();
        sex = in.readInt();
        signature = in.readString();
        followers = in.readInt();
        creakCount = in.readInt();
        likeCount = in.readInt();
        beLikedCount = in.readInt();
        hasFlow = in.readInt();
        fansCount = in.readInt();
    }
}
