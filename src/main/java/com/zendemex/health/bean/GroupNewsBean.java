/*
 * Holds one group feed entry read from JSON by Gson, where @SerializedName maps differing JSON
 * keys onto fields, and lets that entry move between Android components as a Parcelable. The
 * getters and setters only read and write the public fields, with no checks or side effects.
 * writeToParcel flattens every field in one fixed order and the Parcel constructor reads them back
 * in that same order, so the two lists must change together. CREATOR is what Android calls to
 * rebuild single entries and arrays. The nested media, comment and like lists are rebuilt through
 * their element types' own CREATOR fields.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, so callers can skip the accessors; both routes read and write the same
 * state.
 */
public class GroupNewsBean implements Parcelable {

    public String displayId;
    public String nickName; // 兴趣圈用户昵称
    @SerializedName("avatar")
    public CoverBean avatar; // 兴趣圈 用户头像
    public String groupId; // 兴趣圈 兴趣圈 ID
    public String groupName; // 兴趣圈 兴趣圈名称
    public int sex;
    /**
     * The JSON key groupMomentId fills inHobbyId, while momentId fills id just below, so the entry
     * carries two separate identifiers.
     */
    @SerializedName("groupMomentId")
    public String inHobbyId;
    /**
     * getId returns this momentId value, not groupId or inHobbyId.
     */
    @SerializedName("momentId")
    public String id;
    @SerializedName("userId")
    public String uid;
    public int contentType; // 兴趣圈 内容类型
    public String contentId; // 兴趣圈 内容ID
    public int type; // 兴趣圈 兴趣圈内升级动态类型
    @SerializedName("content")
    public String content;
    /**
     * The JSON arrays imgs, videos and audios fill images, videos and voices; each list is written
     * with writeTypedList and rebuilt by createTypedArrayList.
     */
    @SerializedName("imgs")
    public ArrayList<AppraisalImageBean> images;
    @SerializedName("videos")
    public ArrayList<AppraisalVideoBean> videos;
    @SerializedName("audios")
    public ArrayList<VoiceBean> voices;
    @SerializedName("status")
    public int status;
    @SerializedName("essence")
    public boolean essence;
    @SerializedName("top")
    public boolean top;
    /**
     * The JSON key digCount fills likeCount, hasDig fills isLike and digList fills likes, so the
     * three like fields come from different keys.
     */
    @SerializedName("digCount")
    public int likeCount;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("shareCount")
    public int shareCount;
    /**
     * setLike changes only this flag; likeCount and likes are not adjusted with it, so a caller
     * that toggles a like must update the count separately.
     */
    @SerializedName("hasDig")
    public boolean isLike; // 是否点赞
    @SerializedName("commentList")
    public List<CommentBean> comments;
    public long timeLine; // 兴趣圈 动态 timeLine
    public long updateTime; // 兴趣圈 升级动态变动时间
    @SerializedName("createTime")
    public long createTime; // 升级动态出现的时间
    public boolean createByMe;
    @SerializedName("digList")
    public List<AuthorBean> likes;
    public boolean ijoined;
    public int hasFlow;
    public String businessId; // 吐槽ID
    /**
     * anonymous and hasFlow are ints rather than booleans, and each is parcelled with writeInt.
     */
    public int anonymous;
    @SerializedName("shareLink")
    public String shareLink;

    public int getAnonymous() {
        return anonymous;
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public String getId() {
        return id;
    }

    public ArrayList<AppraisalImageBean> getImages() {
        return images;
    }

    public String getInHobbyId() {
        return inHobbyId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public List<AuthorBean> getLikes() {
        return likes;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public ArrayList<AppraisalVideoBean> getVideos() {
        return videos;
    }

    public ArrayList<VoiceBean> getVoices() {
        return voices;
    }

    public boolean isCreateByMe() {
        return createByMe;
    }

    public boolean isEssence() {
        return essence;
    }

    public boolean isIjoined() {
        return ijoined;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isTop() {
        return top;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setAvatar(CoverBean avatar) {
        this.avatar = avatar;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateByMe(boolean createByMe) {
        this.createByMe = createByMe;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setEssence(boolean essence) {
        this.essence = essence;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHasFlow(int hasFlow) {
        this.hasFlow = hasFlow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIjoined(boolean ijoined) {
        this.ijoined = ijoined;
    }

    public void setImages(ArrayList<AppraisalImageBean> images) {
        this.images = images;
    }

    public void setInHobbyId(String inHobbyId) {
        this.inHobbyId = inHobbyId;
    }

    /**
     * Is paired with the isLike() getter and writes only the isLike field.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikes(List<AuthorBean> likes) {
        this.likes = likes;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideos(ArrayList<AppraisalVideoBean> videos) {
        this.videos = videos;
    }

    public void setVoices(ArrayList<VoiceBean> voices) {
        this.voices = voices;
    }

    /**
     * Zero tells Android that the flattened data holds no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson uses a no-arg constructor when one exists, and callers use it to build an entry field
     * by field.
     */
    public GroupNewsBean() {
    }

    /**
     * This write order is the wire format, and each entry must match the read in
     * GroupNewsBean(Parcel) by both position and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayId);
        dest.writeString(this.nickName);
        // writeParcelable records the concrete class of avatar before its content, so the reader
        // needs a class loader that can resolve that class.
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.sex);
        dest.writeString(this.inHobbyId);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeInt(this.contentType);
        dest.writeString(this.contentId);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        // writeTypedList writes the element count followed by each element, but not the element
        // class, so the reader must supply the exact element CREATOR.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.voices);
        dest.writeInt(this.status);
        // Each boolean takes one byte, 1 for true and 0 for false. For example, essence true and
        // top false write the bytes 1 and then 0.
        dest.writeByte(this.essence ? (byte) 1 : (byte) 0);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.shareCount);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.comments);
        dest.writeLong(this.timeLine);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeByte(this.createByMe ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.likes);
        dest.writeByte(this.ijoined ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasFlow);
        dest.writeString(this.businessId);
        dest.writeInt(this.anonymous);
        dest.writeString(this.shareLink);
    }

    /**
     * Reads must follow writeToParcel exactly. Swapping two reads of the same type, such as two
     * readString calls, would silently exchange their values instead of failing.
     */
    public GroupNewsBean(Parcel in) {
        this.displayId = in.readString();
        this.nickName = in.readString();
        // The class loader of CoverBean resolves the class name that writeParcelable stored ahead
        // of the avatar data.
        this.avatar = in.readParcelable(CoverBean.class.getClassLoader());
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.sex = in.readInt();
        this.inHobbyId = in.readString();
        this.id = in.readString();
        this.uid = in.readString();
        this.contentType = in.readInt();
        this.contentId = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        // Each element CREATOR here must belong to the same type that writeTypedList wrote at that
        // position.
        this.images = in.createTypedArrayList(AppraisalImageBean.CREATOR);
        this.videos = in.createTypedArrayList(AppraisalVideoBean.CREATOR);
        this.voices = in.createTypedArrayList(VoiceBean.CREATOR);
        this.status = in.readInt();
        // Any nonzero byte reads back as true, so the 1 or 0 written earlier restores the original
        // flag.
        this.essence = in.readByte() != 0;
        this.top = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.shareCount = in.readInt();
        this.isLike = in.readByte() != 0;
        // comments is declared as List but receives the ArrayList built here.
        this.comments = in.createTypedArrayList(CommentBean.CREATOR);
        this.timeLine = in.readLong();
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.createByMe = in.readByte() != 0;
        this.likes = in.createTypedArrayList(AuthorBean.CREATOR);
        this.ijoined = in.readByte() != 0;
        this.hasFlow = in.readInt();
        this.businessId = in.readString();
        this.anonymous = in.readInt();
        this.shareLink = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR; createFromParcel passes the Parcel
     * to the constructor above.
     */
    public static final Creator<GroupNewsBean> CREATOR = new Creator<GroupNewsBean>() {
        @Override
        public GroupNewsBean createFromParcel(Parcel source) {
            return new GroupNewsBean(source);
        }

        @Override
        public GroupNewsBean[] newArray(int size) {
            return new GroupNewsBean[size];
        }
    };
}
