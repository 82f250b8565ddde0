/*
 * Carries a booking between screens as a Parcelable: writeToParcel writes the ten fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order, so both lists must always change together.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CoverBean;

/**
 * What the time screen hands the pay screen: the consultant, the service type, the chosen slots
 * (planIdStr, date) and their prices and durations (milliseconds).
 */
public class ReserveTimeTransBean implements Parcelable {
    public String doctorId;
    public String serviceType;
    public String planIdStr;
    public String name;
    public CoverBean avatar;
    public String date;
    /**
     * These boxed prices and durations go through writeValue and readValue, which tag each value
     * with its type and so can carry null, which writeDouble or writeLong cannot.
     */
    public Double singlePrice;
    public Double allPrice;
    public Long duration;
    public Long allDuration;

    public ReserveTimeTransBean(String doctorId, String serviceType, String planIdStr, String name, CoverBean avatar,
                                String date, Double singlePrice, Double allPrice, Long duration, Long allDuration) {
        this.doctorId = doctorId;
        this.serviceType = serviceType;
        this.planIdStr = planIdStr;
        this.name = name;
        this.avatar = avatar;
        this.date = date;
        this.singlePrice = singlePrice;
        this.allPrice = allPrice;
        this.duration = duration;
        this.allDuration = allDuration;
    }

    protected ReserveTimeTransBean(Parcel in) {
        doctorId = in.readString();
        serviceType = in.readString();
        planIdStr = in.readString();
        name = in.readString();
        // The avatar is read with CoverBean's class loader so its creator can be found, and it
        // must sit in the same place as writeParcelable puts it.
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
        date = in.readString();
        // The casts rely on writeValue having stored a Double or a Long at this position; a null
        // that was written comes back as null.
        singlePrice = (Double) in.readValue(Double.class.getClassLoader());
        allPrice = (Double) in.readValue(Double.class.getClassLoader());
        duration = (Long) in.readValue(Long.class.getClassLoader());
        allDuration = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeString(serviceType);
        dest.writeString(planIdStr);
        dest.writeString(name);
        dest.writeParcelable(avatar, flags);
        dest.writeString(date);
        dest.writeValue(singlePrice);
        dest.writeValue(allPrice);
        dest.writeValue(duration);
        dest.writeValue(allDuration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up CREATOR by name when it unparcels this bean, and newArray serves typed
     * array reads.
     */
    public static final Creator<ReserveTimeTransBean> CREATOR = new Creator<ReserveTimeTransBean>() {
        @Override
        public ReserveTimeTransBean createFromParcel(Parcel in) {
            return new ReserveTimeTransBean(in);
        }

        @Override
        public ReserveTimeTransBean[] newArray(int size) {
            return new ReserveTimeTransBean[size];
        }
    };
}
