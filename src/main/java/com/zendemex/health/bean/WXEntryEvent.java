/*
 * Immutable: both fields are final and set once by the constructor, and TYPE_AUTH is the only type
 * constant defined here.
 */
package com.zendemex.health.bean;

/**
 * 微信回调（WXEntryActivity）转给登录页的结果：type 100 为授权登录，code 为授权码
 */
public class WXEntryEvent {
    public static final int TYPE_AUTH = 100;

    public final String code;
    public final int type;

    public WXEntryEvent(String code, int type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
