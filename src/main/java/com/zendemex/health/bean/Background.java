/*
 * Holds a background image string and a color string from JSON, and copies both through a Parcel
 * in a fixed order.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Background implements Parcelable {

    @SerializedName("img")
    public String img;
    // 背景色
    @SerializedName("colorValue")
    public String color;

    public String getColor() {
        return color;
    }

    public String getImg() {
        return img;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image is written first and the colour second. The Parcel constructor reads them in
        // that order.
        dest.writeString(this.img);
        dest.writeString(this.color);
    }

    public Background() {
    }

    public Background(Parcel in) {
        this.img = in.readString();
        this.color = in.readString();
    }

    /**
     * Android recreates a Background from a Parcel through this creator.
     */
    public static final Parcelable.Creator<Background> CREATOR = new Parcelable.Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel source) {
            return new Background(source);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };
}
