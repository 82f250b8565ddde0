/*
 * Three public reply strings; only access_token also has a getter.
 */
package com.zendemex.health.bean;

/**
 * 微信 oauth2/access_token 的返回：授权码换来的 token 与用户标识
 */
public class WXAccessTokenBean {
    public String access_token;
    public String openid;
    public String unionid;

    public String getAccess_token() {
        return access_token;
    }
}
