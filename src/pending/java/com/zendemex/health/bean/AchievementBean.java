/*
 * Wraps one achievement message: its message id, user id, status code, type code and a nested
 * content object. Gson fills each field from the annotated key. The object crosses Android
 * component boundaries as a Parcelable: writeToParcel writes two strings, two ints and the nested
 * content, and the Parcel constructor reads them back in that same order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AchievementBean implements Parcelable {

    @SerializedName("messageId")
    public String messageId;
    @SerializedName("userId")
    public String userId;
    @SerializedName("status")
    public int status;
    @SerializedName("type")
    public int type;
    /**
     * The JSON key "content" holds a nested object that Gson maps into an AchievementContentBean.
     */
    @SerializedName("content")
    public AchievementContentBean contentBean;

    public AchievementContentBean getContentBean() {
        return contentBean;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setContentBean(AchievementContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setStatus(int status) {
        this.status = status;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.userId);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        // The nested content is written together with its class, so it may be null. On reading,
        // readParcelable rebuilds it with AchievementContentBean's class loader.
        dest.writeParcelable(this.contentBean, flags);
    }

    public AchievementBean() {
    }

    /**
     * The reads must match the write order exactly: messageId, userId, status, type, then the
     * content.
     */
    public AchievementBean(Parcel in) {
        this.messageId = in.readString();
        this.userId = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.contentBean = in.readParcelable(AchievementContentBean.class.getClassLoader());
    }

    /**
     * Creator needs no qualifier here, because the class implements Parcelable and inherits
     * Parcelable.Creator as a member type.
     */
    public static final Creator<AchievementBean> CREATOR = new Creator<AchievementBean>() {
        @Override
        public AchievementBean createFromParcel(Parcel source) {
            return new AchievementBean(source);
        }

        @Override
        public AchievementBean[] newArray(int size) {
            return new AchievementBean[size];
        }
    };
}
