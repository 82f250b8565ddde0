/*
 * Extends GroupNewsBean with one int, recommendTime, which is parcelled after the parent's data.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FindGroupNewsBean extends GroupNewsBean {

    public int recommendTime;

    public int getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(int recommendTime) {
        this.recommendTime = recommendTime;
    }

    public FindGroupNewsBean() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, then recommendTime. To match, the Parcel constructor calls
        // super(in) before readInt.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.recommendTime);
    }

    public FindGroupNewsBean(Parcel in) {
        super(in);
        this.recommendTime = in.readInt();
    }

    /**
     * Lets a parcel tagged with this class name rebuild the subclass rather than a bare
     * GroupNewsBean, so FindFeedBean gets its content back whole.
     */
    public static final Parcelable.Creator<FindGroupNewsBean> CREATOR = new Parcelable.Creator<FindGroupNewsBean>() {
        @Override
        public FindGroupNewsBean createFromParcel(Parcel source) {
            return new FindGroupNewsBean(source);
        }

        @Override
        public FindGroupNewsBean[] newArray(int size) {
            return new FindGroupNewsBean[size];
        }
    };
}
