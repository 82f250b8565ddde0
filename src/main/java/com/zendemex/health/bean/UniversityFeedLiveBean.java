/*
 * Adds live-broadcast details to the feed item hierarchy: a start time read from liveBeginTime,
 * plus a seat flag and a link object.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

public class UniversityFeedLiveBean extends UniversityFeedVideoBean {
    /**
     * Both of these fields are transient, and Gson skips transient fields under its default
     * settings, so unless it is configured otherwise they are set only through the setters.
     */
    @SerializedName("isShowSeat")
    public transient boolean showSeat;
    @SerializedName("lives")
    public transient LiveLinkBean liveUrl;
    @SerializedName("liveBeginTime")
    public long startTime;

    public LiveLinkBean getLiveUrl() {
        return liveUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isShowSeat() {
        return showSeat;
    }

    @Override
    public int getLiveStatus() {
        return liveStatus;
    }

    @Override
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLiveUrl(LiveLinkBean liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setShowSeat(boolean showSeat) {
        this.showSeat = showSeat;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
