/*
 * Holds local settings, mainly the pay sandbox switch read from the JSON key paySandbox; both
 * flags default to false.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalConfigBean {
    @SerializedName("paySandbox")
    public boolean paySandbox = false;//是否开启支付沙盒环境

    @Expose
    public boolean exposedFlag = false;

    public boolean isPaySandbox() {
        return paySandbox;
    }

    public void setPaySandbox(boolean paySandbox) {
        this.paySandbox = paySandbox;
    }
}
