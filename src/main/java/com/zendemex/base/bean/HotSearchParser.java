/*
 * Holds one hot-search entry: a title, a loosely typed extra value, hide-title and order settings
 * as ints, and a download link, all reached through plain accessors.
 */
package com.zendemex.base.bean;

public class HotSearchParser {

    public String title;
    /**
     * Typed as Object, so any value fits here and callers must check its runtime type before
     * casting.
     */
    public Object ext;
    public int hideTitle;
    public int listOrder;
    public String downloadUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public int getHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(int hideTitle) {
        this.hideTitle = hideTitle;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
