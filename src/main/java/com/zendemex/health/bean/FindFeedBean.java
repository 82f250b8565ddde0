/*
 * Wraps one feed entry: a business id, a content id, the nested FindGroupNewsBean content, and two
 * plain fields that Gson sets by field name. writeToParcel and FindFeedBean(Parcel) share one
 * fixed order, and that order differs from the order the fields are declared in.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FindFeedBean implements Parcelable {

    @SerializedName("businessId")
    public int businessId;

    @SerializedName("contentId")
    public String id;

    @SerializedName("content")
    public FindGroupNewsBean content;//内容信息

    /**
     * Has no annotation, so Gson uses the field name as the JSON key; the same holds for
     * contentType.
     */
    public boolean createByMe;//是否是自己发布的数据

    public int contentType;//类型

    public int getBusinessId() {
        return businessId;
    }

    public FindGroupNewsBean getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getId() {
        return id;
    }

    public boolean isCreateByMe() {
        return createByMe;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setContent(FindGroupNewsBean content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateByMe(boolean createByMe) {
        this.createByMe = createByMe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FindFeedBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 for true and 0 for false. The read side treats any
        // nonzero byte as true.
        dest.writeByte(this.createByMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeInt(this.businessId);
        dest.writeInt(this.contentType);
        // content goes last and is written with its class name, so readParcelable returns a
        // FindGroupNewsBean with recommendTime intact.
        dest.writeParcelable(this.content, flags);
    }

    public FindFeedBean(Parcel in) {
        this.createByMe = in.readByte() != 0;
        this.id = in.readString();
        this.businessId = in.readInt();
        this.contentType = in.readInt();
        this.content = in.readParcelable(FindGroupNewsBean.class.getClassLoader());
    }

    public static final Creator<FindFeedBean> CREATOR = new Creator<FindFeedBean>() {
        @Override
        public FindFeedBean createFromParcel(Parcel source) {
            return new FindFeedBean(source);
        }

        @Override
        public FindFeedBean[] newArray(int size) {
            return new FindFeedBean[size];
        }
    };
}
