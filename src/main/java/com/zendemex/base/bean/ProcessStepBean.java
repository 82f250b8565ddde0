/*
 * Carries a step number and its signTime, read from JSON by Gson through @SerializedName and
 * passed between Android components as a Parcelable.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProcessStepBean implements Parcelable {

    public ProcessStepBean(){}

    public long getSignTime() {
        return signTime;
    }

    public int getStep() {
        return step;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @SerializedName("signTime")
    public long signTime;
    @SerializedName("step")
    public int step;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes signTime as a long and then step as an int. The Parcel constructor reads in the same
     * order, so reordering only one side corrupts both values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.signTime);
        dest.writeInt(this.step);
    }

    public ProcessStepBean(Parcel in) {
        this.signTime = in.readLong();
        this.step = in.readInt();
    }

    /**
     * Rebuilds beans through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<ProcessStepBean> CREATOR = new Parcelable.Creator<ProcessStepBean>() {
        @Override
        public ProcessStepBean createFromParcel(Parcel source) {
            return new ProcessStepBean(source);
        }

        @Override
        public ProcessStepBean[] newArray(int size) {
            return new ProcessStepBean[size];
        }
    };
}
