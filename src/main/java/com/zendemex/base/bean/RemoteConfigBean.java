/*
 * Holds the remote cancelAccount switch, which RemoteEntity inherits, so the flag is parsed along
 * with the rest of the config.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;

public class RemoteConfigBean {

    @SerializedName("cancelAccount")
    public boolean cancelAccount;

    public boolean isCancelAccount() {
        return cancelAccount;
    }

    public void setCancelAccount(boolean cancelAccount) {
        this.cancelAccount = cancelAccount;
    }
}
