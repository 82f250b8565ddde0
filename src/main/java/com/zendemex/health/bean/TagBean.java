/*
 * A tag with display text, a key and a type, plus a checked flag with no @SerializedName, which
 * both constructors leave false.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

public class TagBean {
    @SerializedName("text")
    public String name;
    @SerializedName("key")
    public String key;
    @SerializedName("type")
    public int type;
    public boolean checked;

    public TagBean(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public TagBean() {

    }
}
