/*
 * Holds one boolean read from the JSON key child; it stays false when the key is absent.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

public class SearchSwitchBean {
    @SerializedName("child")
    public boolean child;

    public boolean getChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
}
