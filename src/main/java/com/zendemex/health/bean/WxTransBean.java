/*
 * Carries seven account values (uid, openId, nick, a login type, gender, headface and isClear)
 * between Android components through a Parcel. The seven-argument constructor fills every field,
 * and there is no no-argument constructor. The Parcel constructor and writeToParcel move the same
 * fields in the same order: uid, openId, nick, type, gender, headface, isClear. If a field is
 * added or reordered, both methods must change together.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxTransBean implements Parcelable {

    /**
     * The parameter openid is stored in openId and loginType in type, so the parameter names
     * differ from the field names.
     */
    public WxTransBean(String uid, String openid, String nick, int loginType, int gender, String headface, int isClear) {
        this.uid = uid;
        this.openId = openid;
        this.nick = nick;
        this.type = loginType;
        this.gender = gender;
        this.headface = headface;
        this.isClear = isClear;
    }

    /**
     * Android uses CREATOR to rebuild an instance from a Parcel, and it hands the Parcel to the
     * Parcel constructor.
     */
    public static final Creator<WxTransBean> CREATOR = new Creator<WxTransBean>() {
        @Override
        public WxTransBean createFromParcel(Parcel in) {
            return new WxTransBean(in);
        }

        @Override
        public WxTransBean[] newArray(int size) {
            return new WxTransBean[size];
        }
    };

    public int getGender() {
        return gender;
    }

    public String getHeadface() {
        return headface;
    }

    public int getIsClear() {
        return isClear;
    }

    public String getNick() {
        return nick;
    }

    public String getOpenId() {
        return openId;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadface(String headface) {
        this.headface = headface;
    }

    public void setIsClear(int isClear) {
        this.isClear = isClear;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int gender;
    public String headface;
    public int isClear;
    public String nick;
    public String openId;
    public int type;
    public String uid;

    /**
     * Reading an int where a string was written would shift every later value, so this order must
     * match writeToParcel exactly.
     */
    public WxTransBean(Parcel in) {
        uid = in.readString();
        openId = in.readString();
        nick = in.readString();
        type = in.readInt();
        gender = in.readInt();
        headface = in.readString();
        isClear = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used because no field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(openId);
        dest.writeString(nick);
        dest.writeInt(type);
        dest.writeInt(gender);
        dest.writeString(headface);
        dest.writeInt(isClear);
    }
}
