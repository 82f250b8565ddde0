/*
 * Extends CoverBean with one more string, o. Gson reads it from the JSON key "o", and it is
 * parcelled after the parent's data.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.CoverBean;

public class CoverOriginalBean extends CoverBean {

    @SerializedName("o")
    public String o;

    public CoverOriginalBean() {}

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first. CoverOriginalBean(Parcel) calls super(in) before reading
        // o, which keeps both sides in step.
        super.writeToParcel(dest, flags);
        dest.writeString(this.o);
    }

    public CoverOriginalBean(Parcel in) {
        super(in);
        this.o = in.readString();
    }

    /**
     * Because it is declared here, a parcel recorded under this class name rebuilds a
     * CoverOriginalBean, with o kept, rather than a plain CoverBean.
     */
    public static final Parcelable.Creator<CoverOriginalBean> CREATOR = new Parcelable.Creator<CoverOriginalBean>() {
        @Override
        public CoverOriginalBean createFromParcel(Parcel source) {
            return new CoverOriginalBean(source);
        }

        @Override
        public CoverOriginalBean[] newArray(int size) {
            return new CoverOriginalBean[size];
        }
    };
}
