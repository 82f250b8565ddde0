/*
 * Holds a member's profile: display id, nickname, avatar, birthday, sex, disabled status and a
 * has-flow marker, all stored as Strings, ints or a CoverBean. The bean travels between components
 * as a Parcelable. It writes the two strings, then the nested CoverBean avatar, then four ints,
 * and the Parcel constructor reads them in that same order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CoverBean;

public class MemberResponseBean implements Parcelable {
    /**
     * 展示id
     */
    public String displayId;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 头像
     */
    public CoverBean avatar;

    /**
     * 生日
     */
    public int birthday;

    /**
     * 性别
     */
    public int sex;

    /**
     * 禁用状态
     */
    public int status;

    /**
     * 是否有动态流
     */
    public int hasFlow;

    public CoverBean getAvatar() {
        return avatar;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getDisplayId() {
        return displayId;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No-arg constructor. Every field keeps its Java default (null or 0) until it is set.
     */
    public MemberResponseBean() {
    }

    /**
     * The framework finds this CREATOR by name. createFromParcel hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<MemberResponseBean> CREATOR = new Creator<MemberResponseBean>() {
        @Override
        public MemberResponseBean createFromParcel(Parcel in) {
            return new MemberResponseBean(in);
        }

        @Override
        public MemberResponseBean[] newArray(int size) {
            return new MemberResponseBean[size];
        }
    };

    /**
     * The avatar is read with CoverBean's class loader between nickName and birthday, matching its
     * place in writeToParcel.
     */
    public MemberResponseBean(Parcel in) {
        displayId = in.readString();
        nickName = in.readString();
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
        birthday = in.readInt();
        sex = in.readInt();
        status = in.readInt();
        // hasFlow is last on both sides, so new fields belong after it in both methods.
        hasFlow = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayId);
        dest.writeString(nickName);
        // The flags are forwarded to CoverBean's writeToParcel. The nested avatar must stay
        // between the strings and the ints to match the reader.
        dest.writeParcelable(avatar, flags);
        dest.writeInt(birthday);
        dest.writeInt(sex);
        dest.writeInt(status);
        dest.writeInt(hasFlow);
    }
}
