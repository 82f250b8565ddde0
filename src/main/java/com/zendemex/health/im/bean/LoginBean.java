/*
 * Carries the login packet's payload in public fields, which the packet's JSON serialization
 * writes out. The constructor sets the device, token and sid; setImUser attaches the profile
 * afterwards.
 */
package com.zendemex.health.im.bean;

/**
 * The data of the IM login packet (type 10000): device, access token, the IM sid and who logs in.
 */
public class LoginBean {

    public String deviceId;
    public String accessToken;
    public String sid;
    /**
     * Null until setImUser, so a packet built before then carries no user.
     */
    public ImUserBean imUser;

    public LoginBean(String deviceId, String accessToken, String sid) {
        this.deviceId = deviceId;
        this.accessToken = accessToken;
        this.sid = sid;
    }

    public void setImUser(ImUserBean imUser) {
        this.imUser = imUser;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The profile the chat partners see. */
    public static class ImUserBean {
        public String imUserId;
        public String avatar;
        public String displayName;
        public String nickName;
        /**
         * Primitives, so an unset birthday, gender or role type goes out as 0 rather than being
         * left out.
         */
        public long birthday;
        public int gender;
        public int roleType;

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }
    }
}
