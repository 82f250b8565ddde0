/*
 * Holds share content (title, summary, cover, link and platform) as Gson maps it from JSON, and
 * passes it between Android components as a Parcelable. The only constructor reads from a Parcel
 * and must take the five strings in the order writeToParcel writes them: cover, summary, linurl,
 * title, platform.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareInfoBean implements Parcelable {
    /**
     * title :
     * summary :
     * cover :
     * linkUrl :
     */
    @SerializedName("title")
    public String title;
    @SerializedName("summary")
    public String summary;
    @SerializedName("cover")
    public String cover;
    /**
     * Mapped from the JSON key linkUrl.
     */
    @SerializedName("linkUrl")
    public String linurl;
    @SerializedName("platform")
    public String platform;

    public String getCover() {
        return cover;
    }

    public String getLinurl() {
        return linurl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLinurl(String linurl) {
        this.linurl = linurl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Follows writeToParcel, not the field declaration order; changing one side alone shifts
     * values into the wrong fields.
     */
    public ShareInfoBean(Parcel in) {
        cover = in.readString();
        summary = in.readString();
        linurl = in.readString();
        title = in.readString();
        platform= in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls.
     */
    public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
        @Override
        public ShareInfoBean createFromParcel(Parcel in) {
            return new ShareInfoBean(in);
        }

        @Override
        public ShareInfoBean[] newArray(int size) {
            return new ShareInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(summary);
        dest.writeString(linurl);
        dest.writeString(title);
        dest.writeString(platform);
    }
}
