/*
 * Models one chat message as Gson reads it from JSON. The message body sits in a nested
 * MessageExtBean under the key "d", and the sender sits in the nested UserBean. Client-side
 * display fields such as status, progress and voicePlaying travel alongside. Both classes are
 * Parcelable: each writeToParcel and its Parcel constructor walk the fields in identical order,
 * and ChatCommentBean hands extBean and userBean to their own Parcelable code. toString serializes
 * the whole object, nested beans included, to JSON.
 */
package com.zendemex.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.annotations.SerializedName;

public class ChatCommentBean implements Parcelable {

    /**
     * Sender details; the JSON key "imUserId" fills user_id and "nickName" fills nickname. Its
     * parcel order is user_id, nickname, avatar, ext, which differs from the declaration order, so
     * both parcel methods must keep that exact sequence.
     */
    public static class UserBean implements Parcelable {
        @SerializedName("nickName")
        public String nickname;

        @SerializedName("imUserId")
        public String user_id;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("ext")
        public String ext;


        /**
         * Sets three fields; ext stays null until setExt is called.
         */
        public UserBean(String user_id, String nickname, String avatar) {
            this.user_id = user_id;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getExt() {
            return ext;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user_id);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.ext);
        }

        /**
         * Reads in the writeToParcel order; swapping two readString calls would silently swap
         * values, since all four are strings.
         */
        public UserBean(Parcel in) {
            this.user_id = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.ext = in.readString();
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }

    /**
     * The key "d" holds the message body, which Gson builds into a MessageExtBean from the nested
     * object.
     */
    @SerializedName("d")
    public MessageExtBean extBean;

    @SerializedName("type")
    public String type;

    @SerializedName("messageType")
    public String messageType;

    @SerializedName("fromId")
    public String fromId;

    @SerializedName("targetId")
    public String targetId;

    /**
     * Starts true, and because a no-arg constructor exists, Gson keeps true when the JSON omits
     * "isCounted".
     */
    @SerializedName("isCounted")
    public boolean isCounted = true;

    @SerializedName("pushContent")
    public String pushContent;

    @SerializedName("user")
    public UserBean userBean;

    @SerializedName("newMsgId")
    public String newMsgId;

    @SerializedName("businessId")
    public String businessId;

    public int status;
    public int playAnim;

    public int progress;

    public int statistics;

    public int getStatistics() {
        return statistics;
    }

    public void setStatistics(int statistics) {
        this.statistics = statistics;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String id;

    public boolean voicePlaying;

    public MessageExtBean getExtBean() {
        return extBean;
    }

    public String getType() {
        return type;
    }

    public String getMessageTyp() {
        return messageType;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isCounted() {
        return isCounted;
    }

    /**
     * Returns the same String as getPushContent despite the is- prefix.
     */
    public String isPushContent() {
        return pushContent;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public String getNewMsgId() {
        return newMsgId;
    }

    public int getStatus() {
        return status;
    }

    public int getPlayAnim() {
        return playAnim;
    }

    public String getId() {
        return id;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public void setExtBean(MessageExtBean extBean) {
        this.extBean = extBean;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessageTyp(String messageType) {
        this.messageType = messageType;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public void setNewMsgId(String newMsgId) {
        this.newMsgId = newMsgId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlayAnim(int playAnim) {
        this.playAnim = playAnim;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
    }

    @Override
    public String toString() {
        // Uses this object as the Gson root, so extBean and userBean appear as nested JSON
        // objects; null fields are left out unless that Gson is set to serialize nulls.
        return GsonUtil.createGson().toJson(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the wire layout: the Parcel constructor reads the same sixteen values
        // in the same sequence, and a field added here needs a matching read at the same position.
        dest.writeParcelable(this.extBean, flags);
        dest.writeString(this.type);
        dest.writeString(this.messageType);
        dest.writeString(this.fromId);
        dest.writeString(this.targetId);
        // Booleans go as one byte, true as 1 and false as 0; the reader treats any non-zero byte
        // as true, so isCounted false round-trips as 0 and then false.
        dest.writeByte(this.isCounted ? (byte) 1 : (byte) 0);
        dest.writeString(this.pushContent);
        dest.writeParcelable(this.userBean, flags);
        dest.writeString(this.newMsgId);
        dest.writeInt(this.status);
        dest.writeInt(this.playAnim);
        dest.writeInt(this.progress);
        dest.writeInt(this.statistics);
        dest.writeString(this.id);
        dest.writeByte(this.voicePlaying ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessId);
    }

    /**
     * Gson uses this empty constructor, so field initializers such as isCounted = true apply
     * before JSON values are set.
     */
    public ChatCommentBean() {
    }

    public ChatCommentBean(Parcel in) {
        // Each nested type is read with its own class loader so readParcelable can find its
        // CREATOR; a null written by writeParcelable comes back null.
        this.extBean = in.readParcelable(MessageExtBean.class.getClassLoader());
        this.type = in.readString();
        this.messageType = in.readString();
        this.fromId = in.readString();
        this.targetId = in.readString();
        this.isCounted = in.readByte() != 0;
        this.pushContent = in.readString();
        this.userBean = in.readParcelable(UserBean.class.getClassLoader());
        this.newMsgId = in.readString();
        this.status = in.readInt();
        this.playAnim = in.readInt();
        this.progress = in.readInt();
        this.statistics = in.readInt();
        this.id = in.readString();
        this.voicePlaying = in.readByte() != 0;
        this.businessId = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a ChatCommentBean from a Parcel or
     * to size arrays of it.
     */
    public static final Parcelable.Creator<ChatCommentBean> CREATOR = new Parcelable.Creator<ChatCommentBean>() {
        @Override
        public ChatCommentBean createFromParcel(Parcel source) {
            return new ChatCommentBean(source);
        }

        @Override
        public ChatCommentBean[] newArray(int size) {
            return new ChatCommentBean[size];
        }
    };
}
