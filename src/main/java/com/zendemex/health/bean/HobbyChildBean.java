/*
 * Adds a join status, read from the JSON key memberStatus, to ChildBean and appends it after the
 * superclass's Parcel data. MemberStatus names the three status values 0, 1 and 2.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ChildBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HobbyChildBean extends ChildBean {

    // 孩子加入状态：未申请，申请中，已加入
    @SerializedName("memberStatus")
    public int joinStatus;

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HobbyChildBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first, matching the super(in) call that starts the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.joinStatus);
    }

    public HobbyChildBean(Parcel in) {
        super(in);
        this.joinStatus = in.readInt();
    }

    public static final Parcelable.Creator<HobbyChildBean> CREATOR = new Parcelable.Creator<HobbyChildBean>() {
        @Override
        public HobbyChildBean createFromParcel(Parcel source) {
            return new HobbyChildBean(source);
        }

        @Override
        public HobbyChildBean[] newArray(int size) {
            return new HobbyChildBean[size];
        }
    };

    /**
     * SOURCE retention means the compiler drops this annotation, so it is not present at runtime.
     * Its int members are compile-time constants; for example, a joinStatus of 2 equals JOINED.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberStatus {
        // 未申请
        int NONE = 0;
        // 申请中
        int APPLYING = 1;
        // 已加入
        int JOINED = 2;
    }
}
