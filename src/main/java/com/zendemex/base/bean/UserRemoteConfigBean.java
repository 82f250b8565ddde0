/*
 * Wraps the abTest object of a remote user config so Gson can map it into an AbTestBean.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

public class UserRemoteConfigBean {

    @SerializedName("abTest")
    public AbTestBean abTest;

    public AbTestBean getAbTest() {
        return abTest;
    }

    public void setAbTest(AbTestBean abTest) {
        this.abTest = abTest;
    }
}
