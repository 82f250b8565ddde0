/*
 * Holds one group invite record read from JSON, with @SerializedName mapping keys such as
 * groupInviteId and inviteStatus onto differently named fields, and makes it a Parcelable. The
 * getters and setters only read and write the public fields. writeToParcel and the Parcel
 * constructor walk the same ten fields in the same order, and CREATOR lets Android rebuild single
 * records and arrays from a Parcel.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class HobbyApplyWrapperBean implements Parcelable {

    /**
     * The JSON key groupInviteId fills id, so getId returns the invite's identifier rather than
     * userId or groupId.
     */
    @SerializedName("groupInviteId")
    public String id;
    @SerializedName("userId")
    public String userId;
    @SerializedName("childId")
    public String childId;
    @SerializedName("groupName")
    public String groupName;
    /**
     * The JSON key inviteStatus is stored in type as a plain int; no named values for it are
     * defined here.
     */
    @SerializedName("inviteStatus")
    public int type;
    @SerializedName("inviteContent")
    public String inviteContent;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("nickName")
    public String nickName;
    /**
     * inviteTime is a long and travels through the Parcel with writeLong and readLong.
     */
    @SerializedName("inviteTime")
    public long inviteTime;
    @SerializedName("avatar")
    public CoverBean avatar;

    public CoverBean getAvatar() {
        return avatar;
    }

    public String getChildId() {
        return childId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getInviteContent() {
        return inviteContent;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviteContent(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HobbyApplyWrapperBean() {
    }

    /**
     * The order is id, userId, childId, groupName, type, inviteContent, groupId, nickName,
     * inviteTime and then avatar. The Parcel constructor must read the same sequence with the same
     * types, or later fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.childId);
        dest.writeString(this.groupName);
        dest.writeInt(this.type);
        dest.writeString(this.inviteContent);
        dest.writeString(this.groupId);
        dest.writeString(this.nickName);
        dest.writeLong(this.inviteTime);
        // avatar comes last, so its class-prefixed Parcelable data ends the record.
        dest.writeParcelable(this.avatar, flags);
    }

    public HobbyApplyWrapperBean(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.childId = in.readString();
        this.groupName = in.readString();
        this.type = in.readInt();
        this.inviteContent = in.readString();
        this.groupId = in.readString();
        this.nickName = in.readString();
        this.inviteTime = in.readLong();
        // Uses CoverBean's class loader to resolve the class name that writeParcelable wrote
        // before the avatar.
        this.avatar = in.readParcelable(CoverBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by name. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of null slots of the given size.
     */
    public static final Parcelable.Creator<HobbyApplyWrapperBean> CREATOR = new Parcelable.Creator<HobbyApplyWrapperBean>() {
        @Override
        public HobbyApplyWrapperBean createFromParcel(Parcel source) {
            return new HobbyApplyWrapperBean(source);
        }

        @Override
        public HobbyApplyWrapperBean[] newArray(int size) {
            return new HobbyApplyWrapperBean[size];
        }
    };
}
