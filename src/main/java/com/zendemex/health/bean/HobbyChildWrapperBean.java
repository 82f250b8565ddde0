/*
 * Holds one member entry of a hobby circle as read from JSON, and passes it between Android
 * components as a Parcelable. Gson fills the public fields by name, with isChild, roleName and
 * type mapped through explicit keys. The nested memberResponse carries the member's profile. A
 * Parcel holds no field names, so writeToParcel and the Parcel constructor must write and read the
 * thirteen fields in exactly the same order, and CREATOR links that constructor to the framework.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HobbyChildWrapperBean implements Parcelable {
    /**
     * 性别
     */
    public int sex;

    /**
     * 个人对（班级）兴趣爱好圈子是否可创建
     */
    public boolean creatGroupByMe;

    /**
     * 个人对（班级）兴趣爱好圈子是否是群主
     */
    public boolean groupCreater;

    /**
     * 兴趣爱好圈子id
     */
    public String groupId;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 是否是儿童
     */
    @SerializedName("isChild")
    public int isChild;

    /**
     * 兴趣爱好圈对应角色名称
     */
    @SerializedName("roleName")
    public String roleName;

    /**
     * 身份类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 级别
     */
    public String level;

    /**
     * 加入时间
     */
    public long joinTime;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 用户信息
     */
    public MemberResponseBean memberResponse;

    public long getCreateTime() {
        return createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsChild() {
        return isChild;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getLevel() {
        return level;
    }

    public MemberResponseBean getMemberResponse() {
        return memberResponse;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCreatGroupByMe() {
        return creatGroupByMe;
    }

    public boolean isGroupCreater() {
        return groupCreater;
    }

    public void setCreatGroupByMe(boolean creatGroupByMe) {
        this.creatGroupByMe = creatGroupByMe;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupCreater(boolean groupCreater) {
        this.groupCreater = groupCreater;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsChild(int isChild) {
        this.isChild = isChild;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMemberResponse(MemberResponseBean memberResponse) {
        this.memberResponse = memberResponse;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling. createFromParcel hands the
     * Parcel to the Parcel constructor, and newArray only allocates an array of the requested size
     * filled with nulls.
     */
    public static final Creator<HobbyChildWrapperBean> CREATOR = new Creator<HobbyChildWrapperBean>() {
        @Override
        public HobbyChildWrapperBean createFromParcel(Parcel in) {
            return new HobbyChildWrapperBean(in);
        }

        @Override
        public HobbyChildWrapperBean[] newArray(int size) {
            return new HobbyChildWrapperBean[size];
        }
    };

    /**
     * Used when the bean is built by Gson or by hand. Every field keeps its Java default (0, false
     * or null) until it is set.
     */
    public HobbyChildWrapperBean() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Changing one side without the other
     * shifts every later value, for example reading a String where an int was written.
     */
    public HobbyChildWrapperBean(Parcel in) {
        sex = in.readInt();
        // Booleans travel as one byte, and any non-zero byte reads back as true. A written 1 gives
        // 1 != 0, which is true, and a written 0 gives false.
        creatGroupByMe = in.readByte() != 0;
        groupCreater = in.readByte() != 0;
        groupId = in.readString();
        userId = in.readString();
        isChild = in.readInt();
        roleName = in.readString();
        type = in.readInt();
        level = in.readString();
        joinTime = in.readLong();
        updateTime = in.readLong();
        createTime = in.readLong();
        // The nested profile is rebuilt with MemberResponseBean's class loader so the framework
        // can locate that class.
        memberResponse = in.readParcelable(MemberResponseBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sex);
        // The two flags are encoded as 1 or 0 to match the readByte() != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (creatGroupByMe ? 1 : 0));
        dest.writeByte((byte) (groupCreater ? 1 : 0));
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeInt(isChild);
        dest.writeString(roleName);
        dest.writeInt(type);
        dest.writeString(level);
        dest.writeLong(joinTime);
        dest.writeLong(updateTime);
        dest.writeLong(createTime);
        // Written last, so it must stay last in the Parcel constructor. The flags are passed
        // through to the nested bean's own writeToParcel.
        dest.writeParcelable(memberResponse, flags);
    }
}
