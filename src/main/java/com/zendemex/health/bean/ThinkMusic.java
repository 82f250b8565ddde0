/*
 * Holds one music item parsed by Gson from JSON and passes it between Android components as a
 * Parcelable. The nested MediaUrlEntity carries the audio string and its duration and travels
 * inside the outer parcel as a nested parcelable. Each Parcel constructor must read fields in
 * exactly the order its writeToParcel writes them, because a Parcel is a plain sequential stream
 * with no field names.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThinkMusic implements Parcelable {

    @SerializedName("musicId")
    public String musicId;
    /**
     * Filled from the JSON key digCount, which differs from the field name.
     */
    @SerializedName("digCount")
    public int listenerNums;
    @SerializedName("title")
    public String title;
    @SerializedName("covers")
    public List<CoversBean> covers;
    @SerializedName("type")
    public int type;
    @SerializedName("mediaUrl")
    public MediaUrlEntity mediaUrl;

    /**
     * Returns the whole media entity, so callers get both the audio string and the duration from
     * it.
     */
    public MediaUrlEntity getAudio() {
        return mediaUrl;
    }

    public static class MediaUrlEntity implements Parcelable {
        @SerializedName("audio")
        public String audio;
        @SerializedName("duration")
        public int duration;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Duration is written before audio, and the Parcel constructor reads them in that same
            // order.
            parcel.writeInt(this.duration);
            parcel.writeString(this.audio);
        }

        public MediaUrlEntity() {
        }

        protected MediaUrlEntity(Parcel in) {
            this.duration = in.readInt();
            this.audio = in.readString();
        }

        public static final Creator<MediaUrlEntity> CREATOR = new Creator<MediaUrlEntity>() {
            @Override
            public MediaUrlEntity createFromParcel(Parcel source) {
                return new MediaUrlEntity(source);
            }

            @Override
            public MediaUrlEntity[] newArray(int size) {
                return new MediaUrlEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicId);
        // A null mediaUrl is written as a null marker and read back as null.
        dest.writeParcelable(this.mediaUrl, flags);
        dest.writeInt(this.listenerNums);
        dest.writeString(this.title);
        dest.writeTypedList(this.covers);
        dest.writeInt(this.type);
    }

    public ThinkMusic() {
    }

    protected ThinkMusic(Parcel in) {
        this.musicId = in.readString();
        // MediaUrlEntity's class loader lets readParcelable find the nested type's CREATOR.
        this.mediaUrl = in.readParcelable(MediaUrlEntity.class.getClassLoader());
        this.listenerNums = in.readInt();
        this.title = in.readString();
        // Rebuilt with CoversBean.CREATOR to match the writeTypedList call in writeToParcel.
        this.covers = in.createTypedArrayList(CoversBean.CREATOR);
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ThinkMusic> CREATOR = new Parcelable.Creator<ThinkMusic>() {
        @Override
        public ThinkMusic createFromParcel(Parcel source) {
            return new ThinkMusic(source);
        }

        @Override
        public ThinkMusic[] newArray(int size) {
            return new ThinkMusic[size];
        }
    };
}
