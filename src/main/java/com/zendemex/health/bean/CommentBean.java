/*
 * Holds one comment or reply. Gson fills it from the JSON keys named in the annotations, and it is
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor form
 * a pair: a Parcel carries no field names, so both must handle the sixteen fields in the same
 * order and with the same types. Parcel uses CREATOR to call that constructor, and the nested
 * ExtBean follows the same pattern for its one field. The like count has two accessor pairs,
 * digCount and likeCount, and both are backed by the field digCount.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentBean implements Parcelable {

    @SerializedName(value = "commentId")
    public String commentId;//评论Id
    @SerializedName(value = "contentId")
    public String contentId;//文章Id
    @SerializedName(value = "parentId")
    public String parentId;
    @SerializedName(value = "userId")
    public String userId;//评论用户Id
    @SerializedName(value = "toUserId")
    public String toUserId;//回复用户Id
    @SerializedName(value = "content")
    public String content;//评论
    @SerializedName(value = "replayCount")
    public int replayCount;//回复数量
    @SerializedName(value = "isEssence")
    public int isEssence;
    @SerializedName("viewTime")
    public int viewTime;
    @SerializedName("createTime")
    public long createTime;//创建时间
    @SerializedName("digCount")
    public int digCount;//点赞数量
    @SerializedName("hasDig")
    public int hasDig;//是否已经点赞
    @SerializedName("duration")
    public int duration;
    @SerializedName("author")
    public AuthorBean author;//评论用户
    @SerializedName("toAuthor")
    public AuthorBean toAuthor;//被回复用户
    /**
     * Has no annotation, so Gson reads it from the JSON key "ext", the field name itself. It stays
     * null when that key is absent.
     */
    public ExtBean ext;

    public AuthorBean getAuthor() {
        return author;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDigCount() {
        return digCount;
    }

    public int getDuration() {
        return duration;
    }

    public ExtBean getExt() {
        return ext;
    }

    public int getHasDig() {
        return hasDig;
    }

    public int getIsEssence() {
        return isEssence;
    }

    /**
     * Returns digCount widened to long. This getter and getDigCount read the same field, so a
     * change made through either setter shows in both.
     */
    public long getLikeCount() {
        return digCount;
    }

    public String getParentId() {
        return parentId;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public AuthorBean getToAuthor() {
        return toAuthor;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewTime() {
        return viewTime;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public void setHasDig(int hasDig) {
        this.hasDig = hasDig;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    /**
     * Narrows the long to int before storing it, so only the low 32 bits are kept. For example,
     * 4294967297 is stored as 1.
     */
    public void setLikeCount(long likeCount) {
        this.digCount = (int) likeCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public void setToAuthor(AuthorBean toAuthor) {
        this.toAuthor = toAuthor;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

    /**
     * No-argument constructor for building a comment in code; every field starts as null or 0.
     */
    public CommentBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: six strings, then seven numbers, then three nested
        // Parcelables. Any reordering or new field here needs the same change in
        // CommentBean(Parcel).
        dest.writeString(this.commentId);
        dest.writeString(this.contentId);
        dest.writeString(this.parentId);
        dest.writeString(this.userId);
        dest.writeString(this.toUserId);
        dest.writeString(this.content);
        dest.writeInt(this.replayCount);
        dest.writeInt(this.isEssence);
        dest.writeInt(this.viewTime);
        // createTime is the only long, so it uses writeLong. The read side must use readLong at
        // the same position, or every later value is shifted.
        dest.writeLong(this.createTime);
        dest.writeInt(this.digCount);
        dest.writeInt(this.hasDig);
        dest.writeInt(this.duration);
        // writeParcelable stores the object's class name before its data, and writes a null marker
        // for a null field, so a missing author comes back as null.
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.toAuthor, flags);
        dest.writeParcelable(this.ext, flags);
    }

    public CommentBean(Parcel in) {
        this.commentId = in.readString();
        this.contentId = in.readString();
        this.parentId = in.readString();
        this.userId = in.readString();
        this.toUserId = in.readString();
        this.content = in.readString();
        this.replayCount = in.readInt();
        this.isEssence = in.readInt();
        this.viewTime = in.readInt();
        this.createTime = in.readLong();
        this.digCount = in.readInt();
        this.hasDig = in.readInt();
        this.duration = in.readInt();
        // The class loader lets Parcel resolve the class name that writeParcelable stored and find
        // AuthorBean's CREATOR.
        this.author = in.readParcelable(AuthorBean.class.getClassLoader());
        this.toAuthor = in.readParcelable(AuthorBean.class.getClassLoader());
        this.ext = in.readParcelable(ExtBean.class.getClassLoader());
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    /**
     * Extra settings attached to a comment. Gson maps its single field from the JSON key
     * reviewRules, and its only constructor takes a Parcel.
     */
    public static class ExtBean implements Parcelable {
        public int reviewRules;

        public int getReviewRules() {
            return reviewRules;
        }

        public void setReviewRules(int reviewRules) {
            this.reviewRules = reviewRules;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Puts exactly one int on the wire, so ExtBean(Parcel) must read exactly one int.
            dest.writeInt(this.reviewRules);
        }

        public ExtBean(Parcel in) {
            this.reviewRules = in.readInt();
        }

        public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };
    }

}
