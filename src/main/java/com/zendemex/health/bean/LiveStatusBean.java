/*
 * Holds the live viewing status code from the JSON key liveStatus. The code is stored as an int
 * and not interpreted here.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

/*直播的状态*/
public class LiveStatusBean {

    /**
     * 直播观看状态
     */
    @SerializedName("liveStatus")
    public int liveStatus;

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
