/*
 * Describes one task as Gson reads it from JSON and as Android passes it between components in a
 * Parcel. @SerializedName maps server keys such as taskId, finishContent and useCount onto fields
 * with other names, while done and uploadState carry no annotation. Equality and hashing both use
 * id alone, so two beans for the same task match in collections whatever their other fields hold.
 * writeToParcel and the Parcel constructor write and read the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class TaskBean implements Parcelable {
    @SerializedName("taskId")
    public String id;
    @SerializedName("childId")
    public String childId;
    @SerializedName("name")
    public String name;
    @SerializedName("finishContent")
    public String content;
    @SerializedName("covers")
    public CoverBean cover;
    @SerializedName("colorSetting")
    public Background background;

    @SerializedName("rewardValue")
    public int reward;
    @SerializedName("punishValue")
    public int punish;

    @SerializedName("frequencyValue")
    public int frequency;

    @SerializedName("taskTime")
    public long date;
    @SerializedName("record")
    public AppraisalBean appraisal;
    @SerializedName("useCount")
    public int memberCount;
    @SerializedName("createUserId")
    public long createUserId;
    @SerializedName("taskRecordDay")
    public int taskRecordDay;
    @SerializedName("remindTime")
    public long remindTime;
    @SerializedName("taskRecordRank")
    public int taskRecordRank;
    @SerializedName("uploadResource")
    public int mustMedia;
    @SerializedName("taskType")
    public int taskType;

    public boolean done;

    /**
     * Starts at -1. Gson uses the no-argument constructor, so this default survives parsing unless
     * the JSON supplies a value, and the Parcel round trip keeps whatever value was written.
     */
    public int uploadState = -1;

    public TaskBean() {

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not a TaskBean, null included, is unequal; a subclass instance can
        // still match because instanceof is used.
        if (!(obj instanceof TaskBean)) {
            return false;
        }

        TaskBean bean = (TaskBean) obj;
        // Only id is compared, so two beans with the same taskId but different names or done
        // states count as equal.
        return id.equals(bean.id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to agree with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public AppraisalBean getAppraisal() {
        return appraisal;
    }

    public Background getBackground() {
        return background;
    }

    public String getChildId() {
        return childId;
    }

    public String getContent() {
        return content;
    }

    public CoverBean getCover() {
        return cover;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public long getDate() {
        return date;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMustMedia() {
        return mustMedia;
    }

    public String getName() {
        return name;
    }

    public int getPunish() {
        return punish;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public int getReward() {
        return reward;
    }

    public int getTaskRecordDay() {
        return taskRecordDay;
    }

    public int getTaskRecordRank() {
        return taskRecordRank;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getUploadState() {
        return uploadState;
    }

    public boolean isDone() {
        return done;
    }

    public void setAppraisal(AppraisalBean appraisal) {
        this.appraisal = appraisal;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMustMedia(int mustMedia) {
        this.mustMedia = mustMedia;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPunish(int punish) {
        this.punish = punish;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setTaskRecordDay(int taskRecordDay) {
        this.taskRecordDay = taskRecordDay;
    }

    public void setTaskRecordRank(int taskRecordRank) {
        this.taskRecordRank = taskRecordRank;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads values back by
        // position, so any field added, removed or moved must change both methods the same way, or
        // later values land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.childId);
        dest.writeString(this.name);
        dest.writeString(this.content);
        // Nested beans are written along with their class name so that readParcelable can find the
        // matching CREATOR; null values are allowed and read back as null.
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeInt(this.reward);
        dest.writeInt(this.punish);
        dest.writeInt(this.frequency);
        dest.writeLong(this.date);
        dest.writeParcelable(this.appraisal, flags);
        dest.writeInt(this.memberCount);
        dest.writeLong(this.createUserId);
        dest.writeInt(this.taskRecordDay);
        dest.writeLong(this.remindTime);
        dest.writeInt(this.taskRecordRank);
        dest.writeInt(this.mustMedia);
        dest.writeInt(this.taskType);
        // done travels as one byte, 1 for true and 0 for false, and the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploadState);
    }

    /**
     * Rebuilds a bean from a Parcel filled by writeToParcel, reading each value in exactly the
     * order it was written.
     */
    public TaskBean(Parcel in) {
        this.id = in.readString();
        this.childId = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        // Each nested read passes its own class's loader, so the class named by writeParcelable
        // can be resolved.
        this.cover = in.readParcelable(CoverBean.class.getClassLoader());
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.reward = in.readInt();
        this.punish = in.readInt();
        this.frequency = in.readInt();
        this.date = in.readLong();
        this.appraisal = in.readParcelable(AppraisalBean.class.getClassLoader());
        this.memberCount = in.readInt();
        this.createUserId = in.readLong();
        this.taskRecordDay = in.readInt();
        this.remindTime = in.readLong();
        this.taskRecordRank = in.readInt();
        this.mustMedia = in.readInt();
        this.taskType = in.readInt();
        this.done = in.readByte() != 0;
        this.uploadState = in.readInt();
    }

    /**
     * Android looks up this static field by name to recreate TaskBean objects from a Parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel source) {
            return new TaskBean(source);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };
}
