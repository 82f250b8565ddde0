/*
 * Maps one home music entry from JSON: covers, a scheme string, time and title, plus an ext object
 * carrying a dig count and a media URL bean.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeMusicBean {
    @SerializedName("covers")
    public List<CoversBean> covers;
    @SerializedName("ext")
    public ExtEntity ext;
    @SerializedName("scheme")
    public String scheme;
    @SerializedName("time")
    public String time;
    @SerializedName("title")
    public String title;
    /**
     * Non-static inner class holding the ext object. digCount is kept as a String, not a number.
     */
    public class ExtEntity {
        @SerializedName("digCount")
        public String digCount;
        @SerializedName("mediaUrl")
        public MediaUrlBean mediaUrl;

    }
}
