/*
 * Holds the text, links and cover used when sharing, with a separate title and description for
 * each target platform plus a mini-program id and path. Gson fills it from JSON, the constructors
 * fill it with fixed default texts, and it can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same eighteen strings in the same
 * order, since Parcel data carries no field names.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 默认分享体
 */
public class ShareDefaultBean implements Parcelable {

    /**
     * title and url have no SerializedName, so Gson matches them by their field names.
     */
    public String title;
    public String url;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("wxTitle")
    public String wxTitle;
    @SerializedName("wxDesc")
    public String wxDesc;
    @SerializedName("wxCircleTitle")
    public String wxCircleTitle;
    @SerializedName("wxCircleDesc")
    public String wxCircleDesc;
    @SerializedName("dingDingTitle")
    public String dingDingTitle;
    @SerializedName("dingDingDesc")
    public String dingDingDesc;
    @SerializedName("qqTitle")
    public String qqTitle;
    @SerializedName("qqDesc")
    public String qqDesc;
    @SerializedName("qqZoneTitle")
    public String qqZoneTitle;
    @SerializedName("qqZoneDesc")
    public String qqZoneDesc;
    @SerializedName("weiboDesc")
    public String weiboDesc;
    /**
     * Read from the JSON key weiboShareSummary, not weiboTitle.
     */
    @SerializedName("weiboShareSummary")
    public String weiboTitle;
    /**
     * minAppId and minPath come from the keys wxId and path, and none of the non-Parcel
     * constructors sets them, so they stay null unless JSON or a setter fills them.
     */
    @SerializedName("wxId")
    public String minAppId;
    @SerializedName("path")
    public String minPath;

    /**
     * Default cover link, set by the field initializer in every constructor; it stays when JSON
     * has no cover key, and the Parcel constructor replaces it with the parcelled value.
     */
    @SerializedName("cover")
    public String coverBean = "https://img.app-cdn.example/images/0/688/88/390192882952306688.jpg";

    /**
     * Used by every constructor except the Parcel one as the description for all platforms.
     */
    public static final String DEFAULT_DESC = "小约定，与宝贝拉钩盖章的那些事";


    public String getCoverBean() {
        return coverBean;
    }

    public String getDingDingDesc() {
        return dingDingDesc;
    }

    public String getDingDingTitle() {
        return dingDingTitle;
    }

    public String getMinAppId() {
        return minAppId;
    }

    public String getMinPath() {
        return minPath;
    }

    public String getQqDesc() {
        return qqDesc;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqZoneDesc() {
        return qqZoneDesc;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWeiboDesc() {
        return weiboDesc;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public String getWxCircleDesc() {
        return wxCircleDesc;
    }

    public String getWxCircleTitle() {
        return wxCircleTitle;
    }

    public String getWxDesc() {
        return wxDesc;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setCoverBean(String coverBean) {
        this.coverBean = coverBean;
    }

    public void setDingDingDesc(String dingDingDesc) {
        this.dingDingDesc = dingDingDesc;
    }

    public void setDingDingTitle(String dingDingTitle) {
        this.dingDingTitle = dingDingTitle;
    }

    public void setMinAppId(String minAppId) {
        this.minAppId = minAppId;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public void setQqDesc(String qqDesc) {
        this.qqDesc = qqDesc;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqZoneDesc(String qqZoneDesc) {
        this.qqZoneDesc = qqZoneDesc;
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setWeiboDesc(String weiboDesc) {
        this.weiboDesc = weiboDesc;
    }

    public void setWeiboTitle(String weiboTitle) {
        this.weiboTitle = weiboTitle;
    }

    public void setWxCircleDesc(String wxCircleDesc) {
        this.wxCircleDesc = wxCircleDesc;
    }

    public void setWxCircleTitle(String wxCircleTitle) {
        this.wxCircleTitle = wxCircleTitle;
    }

    public void setWxDesc(String wxDesc) {
        this.wxDesc = wxDesc;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeString(wxDesc);
        dest.writeString(wxTitle);
        dest.writeString(wxCircleDesc);
        dest.writeString(wxCircleTitle);
        dest.writeString(qqDesc);
        dest.writeString(qqTitle);
        dest.writeString(qqZoneDesc);
        dest.writeString(qqZoneTitle);
        dest.writeString(weiboDesc);
        dest.writeString(weiboTitle);
        dest.writeString(minAppId);
        dest.writeString(minPath);
        dest.writeString(coverBean);
        dest.writeString(dingDingDesc);
        dest.writeString(dingDingTitle);
    }

    /**
     * Fills title and every platform title with one fixed text, url and shareUrl with one fixed
     * link, and every description with DEFAULT_DESC.
     */
    public ShareDefaultBean() {
        title = wxTitle = wxCircleTitle = qqTitle = qqZoneTitle = weiboTitle = dingDingTitle =
                "我发现了一个很棒的App，推荐给你";
        url = shareUrl = "http://www.app-share.example/promise/";
        wxDesc = wxCircleDesc = qqDesc = qqZoneDesc = weiboDesc = dingDingDesc = DEFAULT_DESC;
    }

    /**
     * Copies title into every platform title and url into both url and shareUrl, so a null url
     * leaves both null; descriptions fall back to DEFAULT_DESC.
     */
    public ShareDefaultBean(String title, String url) {
        this.title = title;
        this.url = shareUrl = url;
        this.wxTitle = this.dingDingTitle = this.wxCircleTitle = this.qqTitle = this.qqZoneTitle =
                weiboTitle = title;
        wxDesc = wxCircleDesc = qqDesc = qqZoneDesc = weiboDesc = dingDingDesc = DEFAULT_DESC;
    }

    public ShareDefaultBean(String id, long id2) {
        // url keeps the unformatted template, shareUrl gets the filled-in link
        this.url = "https://www.app-share.example/share/promise/%s/%s.htm";
        title = "今天又是充实的一天！快来看看我的表现吧！";
        // For example id "abc" and id2 42 give .../share/promise/abc/42.htm; a null id ends up as
        // the text null inside the link.
        this.shareUrl = String.format("https://www.app-share.example/share/promise/%s/%s.htm", id, id2);
        this.wxTitle = this.wxCircleTitle = this.qqTitle = this.qqZoneTitle = this.weiboTitle = this.dingDingTitle =
                title;
        wxDesc = wxCircleDesc = qqDesc = qqZoneDesc = weiboDesc = dingDingDesc = DEFAULT_DESC;
    }

    /**
     * Reads in writeToParcel's order; reading out of step would put values into the wrong fields
     * without any error.
     */
    public ShareDefaultBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        wxDesc = in.readString();
        wxTitle = in.readString();
        wxCircleDesc = in.readString();
        wxCircleTitle = in.readString();
        qqDesc = in.readString();
        qqTitle = in.readString();
        qqZoneDesc = in.readString();
        qqZoneTitle = in.readString();
        weiboDesc = in.readString();
        weiboTitle = in.readString();
        minAppId = in.readString();
        minPath = in.readString();
        coverBean = in.readString();
        dingDingDesc = in.readString();
        dingDingTitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<ShareDefaultBean> CREATOR = new Creator<ShareDefaultBean>() {
        @Override
        public ShareDefaultBean createFromParcel(Parcel in) {
            return new ShareDefaultBean(in);
        }

        @Override
        public ShareDefaultBean[] newArray(int size) {
            return new ShareDefaultBean[size];
        }
    };
}
