/*
 * Holds five counters that Gson reads from a JSON object, with @SerializedName linking each server
 * key to a differently named Java field.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

public class SettingNumberBean {

    /**
     * The annotations decide the mapping, not the field names: favoriteCount fills
     * collectionNumber, momentCount fills dynamicNumber, followCount fills followNumber and
     * historyCount fills historyNumber. Renaming a field is harmless, but editing a key string
     * breaks parsing.
     */
    @SerializedName("favoriteCount")
    public int collectionNumber;

    @SerializedName("couponCount")
    public int couponCount;

    @SerializedName("momentCount")
    public int dynamicNumber;

    @SerializedName("followCount")
    public int followNumber;

    @SerializedName("historyCount")
    public int historyNumber;

    public int getCollectionNumber() {
        return collectionNumber;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }

    public int getFollowNumber() {
        return followNumber;
    }

    public int getHistoryNumber() {
        return historyNumber;
    }

    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setDynamicNumber(int dynamicNumber) {
        this.dynamicNumber = dynamicNumber;
    }

    public void setFollowNumber(int followNumber) {
        this.followNumber = followNumber;
    }

    public void setHistoryNumber(int historyNumber) {
        this.historyNumber = historyNumber;
    }
}
