/*
 * Wraps one TaskBean, read from the JSON key taskResponse, together with a member count and a
 * preformatted ratio string for a recommended task.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

public class RecommendTaskBean {
    @SerializedName("taskResponse")
    public TaskBean task;
    /**
     * This is separate from TaskBean.memberCount, which Gson reads from useCount inside the nested
     * task object.
     */
    @SerializedName("taskMemberCount")
    public int memberCount;
    @SerializedName("occupyRatioString")
    public String occupyRatioString;

    public int getMemberCount() {
        return memberCount;
    }

    public String getOccupyRatioString() {
        return occupyRatioString;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setOccupyRatioString(String occupyRatioString) {
        this.occupyRatioString = occupyRatioString;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }
}
