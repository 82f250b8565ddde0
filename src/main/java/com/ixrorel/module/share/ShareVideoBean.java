/*
 * Carries one share request's inputs (context, cover URL, link, title, description, mini-program
 * id and path, audio URL) plus the decoded cover bitmap, from the calling thread through the
 * background cover fetch to the main-thread share call. Fields are public and also reachable
 * through getters and setters. Each constructor fills only the fields its share type uses and
 * leaves the rest null.
 */
package com.ixrorel.module.share;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareVideoBean {

    /**
     * Decoded cover image, null until a pipeline stores it; getcBitmap/setcBitmap and
     * getBitmap/setBitmap both read and write this one field.
     */
    public Bitmap cBitmap;
    public String cover;
    public String shareUrl;
    public String title;
    public String des;
    public Context context;
    public String minAppId;
    public String audioUrl;
    public String appPath;

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMinAppId() {
        return minAppId;
    }

    public void setMinAppId(String minAppId) {
        this.minAppId = minAppId;
    }

    public Bitmap getcBitmap() {
        return cBitmap;
    }

    public void setcBitmap(Bitmap cBitmap) {
        this.cBitmap = cBitmap;
    }

    public Bitmap getBitmap() {
        return cBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.cBitmap = bitmap;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Leaves every field null until set through the setters or the public fields.
     */
    public ShareVideoBean() {

    }

    /**
     * Used by the web and video shares; audioUrl, minAppId and appPath stay null.
     */
    public ShareVideoBean(Context mContext, String mCover, String mShareUrl, String mTitle, String mDes) {
        this.context = mContext;
        this.cover = mCover;
        this.shareUrl = mShareUrl;
        this.title = mTitle;
        this.des = mDes;
    }

    /**
     * Audio form: the five-argument fields plus audioUrl, which sits between shareUrl and title in
     * the argument order.
     */
    public ShareVideoBean(Context mContext, String mCover, String mShareUrl, String mAudioUrl, String mTitle, String mDes) {
        this.context = mContext;
        this.cover = mCover;
        this.shareUrl = mShareUrl;
        this.audioUrl = mAudioUrl;
        this.title = mTitle;
        this.des = mDes;
    }

    // the int parameter only tells this overload apart from the six-string one
    public ShareVideoBean(Context mContext, String mCover, String mTitle, String mDes, String MinAppId, String AppPath,int hh) {
        // shareUrl and audioUrl stay null, so a mini-program bean carries no link.
        this.context = mContext;
        this.cover = mCover;
        this.title = mTitle;
        this.des = mDes;
        this.minAppId=MinAppId;
        this.appPath=AppPath;
    }
}
