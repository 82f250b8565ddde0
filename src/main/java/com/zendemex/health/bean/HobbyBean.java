/*
 * Describes one interest group, with its ids, counts, texts, flags, member children and an
 * introduction object, as parsed from JSON and passed between components as a Parcelable. The
 * accessors only read and write the public fields. writeToParcel and the Parcel constructor share
 * one field order, with the children list and the introduction object delegated to their own
 * Parcelable code. equals and hashCode both depend only on id, so collections treat two beans with
 * the same group id as the same group whatever their other fields hold.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

import java.util.List;

public class HobbyBean implements Parcelable {

    /**
     * The JSON key groupId fills this field, which is the only value equals and hashCode look at.
     */
    @SerializedName("groupId")
    public String id; // 兴趣圈 兴趣圈 ID
    @SerializedName("userId")
    public String uId; // 兴趣圈 所属用户ID
    @SerializedName("groupName")
    public String name; // 兴趣圈 兴趣圈名称
    @SerializedName("covers")
    public CoverBean covers; //封面
    /**
     * The JSON key groupMemberCount fills childCount, while allCount is read from its own key, so
     * the two counts are independent values.
     */
    @SerializedName("groupMemberCount")
    public int childCount; // 兴趣圈内孩子数
    @SerializedName("allCount")
    public int allCount; // 兴趣圈 兴趣圈内成员总数
    @SerializedName("permission")
    public int permission; // 兴趣圈 兴趣圈等级
    @SerializedName("introduce")
    public String introduce; // 兴趣圈 兴趣圈简介
    /**
     * The JSON key announcement fills bulletin.
     */
    @SerializedName("announcement")
    public String bulletin; // 兴趣圈 兴趣圈公告
    public boolean createByMe; // 兴趣圈 是否是自己创建的
    public boolean ijoined;
    /**
     * The JSON array childResponses fills this list, and each element is parcelled through
     * HobbyChildBean's own write and read code.
     */
    @SerializedName("childResponses")
    public List<HobbyChildBean> children; // 兴趣圈 孩子列表
    /**
     * The JSON object descriptions fills this single nested value; it is parcelled with
     * writeParcelable and readParcelable.
     */
    @SerializedName("descriptions")
    public HobbyIntroduction hobbyIntroduction; // 兴趣圈 简介
    @SerializedName("hasChat")
    public boolean hasChat;
    @SerializedName("chatMessageCount")
    public int chatMessageCount;
    public long joinTime;

    public int getAllCount() {
        return allCount;
    }

    public String getBulletin() {
        return bulletin;
    }

    public int getChatMessageCount() {
        return chatMessageCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public List<HobbyChildBean> getChildren() {
        return children;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public HobbyIntroduction getHobbyIntroduction() {
        return hobbyIntroduction;
    }

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getName() {
        return name;
    }

    public int getPermission() {
        return permission;
    }

    /**
     * The lower-case u in getuId and setuId follows the field name uId.
     */
    public String getuId() {
        return uId;
    }

    public boolean isCreateByMe() {
        return createByMe;
    }

    public boolean isHasChat() {
        return hasChat;
    }

    public boolean isIjoined() {
        return ijoined;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setChatMessageCount(int chatMessageCount) {
        this.chatMessageCount = chatMessageCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setChildren(List<HobbyChildBean> children) {
        this.children = children;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public void setCreateByMe(boolean createByMe) {
        this.createByMe = createByMe;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    public void setHobbyIntroduction(HobbyIntroduction hobbyIntroduction) {
        this.hobbyIntroduction = hobbyIntroduction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIjoined(boolean ijoined) {
        this.ijoined = ijoined;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HobbyBean() {
    }

    /**
     * This order must match HobbyBean(Parcel) field by field, including the byte-per-boolean
     * encoding of createByMe, ijoined and hasChat.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uId);
        dest.writeString(this.name);
        dest.writeParcelable(this.covers, flags);
        dest.writeInt(this.childCount);
        dest.writeInt(this.allCount);
        dest.writeInt(this.permission);
        dest.writeString(this.introduce);
        dest.writeString(this.bulletin);
        dest.writeByte(this.createByMe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ijoined ? (byte) 1 : (byte) 0);
        // Each child is written by HobbyChildBean.writeToParcel, which puts the ChildBean data
        // first and then joinStatus.
        dest.writeTypedList(this.children);
        // Writes the class name of hobbyIntroduction ahead of its data; the reader resolves that
        // name with HobbyIntroduction's class loader.
        dest.writeParcelable(this.hobbyIntroduction, flags);
        dest.writeByte(this.hasChat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chatMessageCount);
        dest.writeLong(this.joinTime);
    }

    public HobbyBean(Parcel in) {
        this.id = in.readString();
        this.uId = in.readString();
        this.name = in.readString();
        this.covers = in.readParcelable(CoverBean.class.getClassLoader());
        this.childCount = in.readInt();
        this.allCount = in.readInt();
        this.permission = in.readInt();
        this.introduce = in.readString();
        this.bulletin = in.readString();
        this.createByMe = in.readByte() != 0;
        this.ijoined = in.readByte() != 0;
        this.children = in.createTypedArrayList(HobbyChildBean.CREATOR);
        this.hobbyIntroduction = in.readParcelable(HobbyIntroduction.class.getClassLoader());
        this.hasChat = in.readByte() != 0;
        this.chatMessageCount = in.readInt();
        this.joinTime = in.readLong();
    }

    public static final Parcelable.Creator<HobbyBean> CREATOR = new Parcelable.Creator<HobbyBean>() {
        @Override
        public HobbyBean createFromParcel(Parcel source) {
            return new HobbyBean(source);
        }

        @Override
        public HobbyBean[] newArray(int size) {
            return new HobbyBean[size];
        }
    };


    /**
     * Checks for the same reference first. It then requires the exact class, so a subclass
     * instance never equals a HobbyBean, and finally compares the two ids. For example, two beans
     * with id "g1" but different names are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, which keeps equals symmetric across
        // any subclasses.
        if (null == o || HobbyBean.class != o.getClass()) return false;
        HobbyBean that = (HobbyBean) o;
        return this.id.equals(that.id);
    }

    /**
     * Stays consistent with equals, because equal ids give equal hashes. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
