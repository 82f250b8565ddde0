/*
 * User details that add extObj to UserBean's fields when Gson parses them.
 */
package com.zendemex.base.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * 用户详情：在 UserBean 之上带扩展信息 extObj（角色类型）；extObj 只来自 JSON，不写入 Parcel
 */
public class UserDetailBean extends UserBean {

    @SerializedName("extObj")
    public ExtObj extObj;

    public UserDetailBean() {
    }

    /**
     * extObj is left null here, so code that calls getExtObj on an unparcelled object must handle
     * null.
     */
    public UserDetailBean(Parcel in) {
        super(in);
    }

    public ExtObj getExtObj() {
        return extObj;
    }

    public static class ExtObj {
        // 0 用户，1、2 为咨询师端角色
        @SerializedName("roleType")
        public int roleType;

        public int getRoleType() {
            return roleType;
        }
    }
}
