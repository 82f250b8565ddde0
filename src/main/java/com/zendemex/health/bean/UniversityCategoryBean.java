/*
 * Carries a channel into its feed page as a Parcelable: writeToParcel writes channelId and then
 * name, and the Parcel constructor, called through CREATOR, reads them back in that order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article channel (/cms/category/getList): the title of its tab and the id its feed asks for. Handed to the
 * channel's feed page in its arguments.
 */
public class UniversityCategoryBean implements Parcelable {
    public String channelId;
    public String name;

    public UniversityCategoryBean() {
    }

    /**
     * Takes the name first and the id second, the reverse of the field and parcel order, so
     * callers must pass the arguments in this order.
     */
    public UniversityCategoryBean(String name, String channelId) {
        this.name = name;
        this.channelId = channelId;
    }

    /**
     * Reads in write order; swapping the two reads would turn the id into the tab title.
     */
    protected UniversityCategoryBean(Parcel in) {
        channelId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UniversityCategoryBean> CREATOR = new Creator<UniversityCategoryBean>() {
        @Override
        public UniversityCategoryBean createFromParcel(Parcel in) {
            return new UniversityCategoryBean(in);
        }

        @Override
        public UniversityCategoryBean[] newArray(int size) {
            return new UniversityCategoryBean[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
