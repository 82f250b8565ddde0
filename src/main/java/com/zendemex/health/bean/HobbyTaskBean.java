/*
 * Extends TaskBean with the list of children who finished a hobby task, read from the JSON key
 * finishChild. Parcelling puts the parent's fields first and finishChildren after them, on both
 * the write and the read side.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ChildDetailBean;

import java.util.List;

public class HobbyTaskBean extends TaskBean {
    @SerializedName("finishChild")
    public List<ChildDetailBean> finishChildren;

    public List<ChildDetailBean> getFinishChildren() {
        return finishChildren;
    }

    public void setFinishChildren(List<ChildDetailBean> finishChildren) {
        this.finishChildren = finishChildren;
    }

    public static final Parcelable.Creator<HobbyTaskBean> CREATOR = new Parcelable.Creator<HobbyTaskBean>() {
        @Override
        public HobbyTaskBean createFromParcel(Parcel in) {
            return new HobbyTaskBean(in);
        }

        @Override
        public HobbyTaskBean[] newArray(int size) {
            return new HobbyTaskBean[size];
        }
    };

    public HobbyTaskBean() {
    }

    /**
     * super(in) must run first so the parent consumes its own bytes before finishChildren is read
     * from what follows.
     */
    public HobbyTaskBean(Parcel in) {
        super(in);
        // readArrayList rebuilds each element that writeList tagged with its type, using the
        // ChildDetailBean class loader to resolve the class.
        finishChildren = in.readArrayList(ChildDetailBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Called after super.writeToParcel so the list follows the parent's fields, as the Parcel
        // constructor expects.
        dest.writeList(finishChildren);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
