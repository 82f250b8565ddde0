/*
 * Holds the signed-in account record on top of the fields inherited from UserDetailBean. Gson
 * fills it from JSON, and it travels between Android components as a Parcelable. Fields bind to
 * JSON keys through @SerializedName. The two token fields and icon are marked @Expose(serialize =
 * false), so a Gson instance that honours @Expose reads them in but leaves them out of its output.
 * The Parcel path writes and reads in one fixed order, parent state first, and CREATOR depends on
 * it.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * description:
 * 登录用户信息
 */
public class MemberBean extends UserDetailBean {

    /**
     * Empty constructor; Gson uses a no-argument constructor when one exists, and callers can fill
     * the bean through the setters.
     */
    public MemberBean(){}

    public String getAccessToken() {
        return accessToken;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public int getNewUser() {
        return newUser;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegType() {
        return regType;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public int getType() {
        return type;
    }

    public String getUnionid() {
        return unionid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the raw int flag, while needBindMobile reduces the same field to a boolean.
     */
    public int isBindMobile() {
        return bindMobile;
    }

    /**
     * True only for the value 1, so a newUser of 0 or 2 both give false.
     */
    public boolean isNewUser() {
        return newUser == 1;
    }

    /**
     * Applies the same rule as isNewUser to bindMobile: only 1 yields true.
     */
    public boolean needBindMobile() {
        return bindMobile == 1;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setBindMobile(int bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Both avatar overrides only delegate, so avatar storage stays in UserDetailBean.
     */
    @Override
    public CoverBean getAvatar() {
        return super.getAvatar();
    }

    @Override
    public void setAvatar(CoverBean avatar) {
        super.setAvatar(avatar);
    }
    @Expose
    @SerializedName("doctorId")
    public String doctorId;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("authStatus")
    public int authStatus;
    @Expose
    @SerializedName("regType")
    public String regType;
    /**
     * The JSON key carries an is-prefix that the field name drops, and the value stays an int
     * flag.
     */
    @Expose
    @SerializedName("isNewUser")
    public int newUser;
    @Expose
    @SerializedName("isBindMobile")
    public int bindMobile;
    @Expose
    @SerializedName("updateTime")
    public long updateTime;
    @Expose
    @SerializedName("createTime")
    public long createTime;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("level")
    public int level;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("openid")
    public String openid;
    @Expose
    @SerializedName("unionid")
    public String unionid;
    @Expose
    @SerializedName("thirdPartyType")
    public String thirdPartyType;
    @Expose(serialize = false)
    @SerializedName("accessToken")
    public String accessToken;
    /**
     * The JSON key is all lower case, so only the key refreshtoken fills this field.
     */
    @Expose(serialize = false)
    @SerializedName("refreshtoken")
    public String refreshToken;
    @Expose(serialize = false)
    @SerializedName("icon")
    public String icon;

    /**
     * Writes the parent state first, then each field in a fixed sequence of types. The Parcel
     * constructor must read the same types in the same order, or every later read falls out of
     * step; adding one write here without the matching read would misplace each value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.doctorId);
        dest.writeInt(this.type);
        dest.writeInt(this.authStatus);
        dest.writeString(this.regType);
        dest.writeInt(this.newUser);
        dest.writeInt(this.bindMobile);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeString(this.mobile);
        dest.writeInt(this.level);
        dest.writeString(this.country);
        dest.writeString(this.openid);
        dest.writeString(this.unionid);
        dest.writeString(this.thirdPartyType);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeString(this.icon);
    }

    /**
     * Mirrors writeToParcel: super(in) consumes the parent's data first, then the fields are read
     * in the same sequence, using readString, readInt and readLong to match each write.
     */
    public MemberBean(Parcel in) {
        super(in);
        this.doctorId = in.readString();
        this.type = in.readInt();
        this.authStatus = in.readInt();
        this.regType = in.readString();
        this.newUser = in.readInt();
        this.bindMobile = in.readInt();
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.mobile = in.readString();
        this.level = in.readInt();
        this.country = in.readString();
        this.openid = in.readString();
        this.unionid = in.readString();
        this.thirdPartyType = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.icon = in.readString();
    }

    /**
     * 0 declares that the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this creator: createFromParcel calls the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<MemberBean> CREATOR = new Parcelable.Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel source) {
            return new MemberBean(source);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
}
