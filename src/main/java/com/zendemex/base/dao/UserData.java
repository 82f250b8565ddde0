/*
 * Holds the signed-in member in memory and mirrors it to key-value storage under 'member', with a
 * per-user remote configuration under 'member_config' and a role type under 'roletype'. The
 * constructor restores the member, login stores a new one and passes its access token to
 * DeviceBean, and logout clears memory and all three keys. The member is an instance field, while
 * the configuration is static and shared by every instance.
 */
package com.zendemex.base.dao;

import android.text.TextUtils;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.bean.UserRemoteConfigBean;

public class UserData {

    private MemberBean sMemberBean;
    private static volatile UserData mInstance;
    private static UserRemoteConfigBean remoteConfigBean;

    /**
     * 用户相关后台配置
     *
     * @return {@link UserRemoteConfigBean}
     */
    public UserRemoteConfigBean config() {
        // Double-checked lazy load; a parse failure or a null result falls back to a default bean,
        // so config() never returns null.
        if (UserData.remoteConfigBean == null) {
            synchronized (UserData.class) {
                if (UserData.remoteConfigBean == null) {
                    String data = UserDefaults.getInstance().getValue("member_config", "{}");
                    try {
                        remoteConfigBean = GsonUtil.createGson().fromJson(data, UserRemoteConfigBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (remoteConfigBean == null) {
                        remoteConfigBean = new UserRemoteConfigBean();
                    }
                }
            }
        }
        return UserData.remoteConfigBean;
    }

    /**
     * 登录并保存用户信息
     */
    public void login(MemberBean memberBean) {
        // A member without an access token is ignored, so a failed sign-in leaves the current
        // member in place.
        if (memberBean == null || TextUtils.isEmpty(memberBean.getAccessToken())) {
            return;
        }
        memberBean.setUpdateTime(System.currentTimeMillis());
        sMemberBean = memberBean;
        // The role type is 0 when the member has no extension object.
        UserDefaults.getInstance().setValue("roletype",memberBean.getExtObj() != null ? memberBean.getExtObj().getRoleType():0);
        DeviceBean.getInstance().setAccessToken(sMemberBean.getAccessToken());
        UserDefaults.getInstance().setValue("member", new Gson().toJson(memberBean));
    }

    public void logout() {
        sMemberBean = null;
        // Reset to a fresh bean rather than null, so config() does not reload from storage
        // afterwards.
        UserData.remoteConfigBean = new UserRemoteConfigBean();
        DeviceBean.getInstance().setAccessToken(null);
        UserDefaults.getInstance().remove("member");
        UserDefaults.getInstance().remove("member_config");
        UserDefaults.getInstance().remove("roletype");
    }

    public void updateConfig(UserRemoteConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        UserData.remoteConfigBean = configBean;
        UserDefaults.getInstance().setValue("member_config", new Gson().toJson(configBean));
    }

    public void updateDrType(SimpleDataBean simpleDataBean) {
        // Only authStatus 10 copies the type, status and doctor id onto the current member and
        // persists it through CurrentData.user().
        if (simpleDataBean.authStatus == 10) {
            sMemberBean.setType(simpleDataBean.type);
            sMemberBean.setAuthStatus(simpleDataBean.authStatus);
            sMemberBean.setDoctorId(simpleDataBean.doctorId);
            CurrentData.user().updateUserInfo(sMemberBean);
        }
    }

    public void updateUserInfo(MemberBean memberBean) {
        if (memberBean == null) {
            return;
        }
        // Keeps the current token and update time, because the incoming profile replaces the whole
        // stored member.
        memberBean.setAccessToken(sMemberBean.getAccessToken());
        memberBean.setUpdateTime(sMemberBean.getUpdateTime());
        sMemberBean = memberBean;
        UserDefaults.getInstance().setValue("member", new Gson().toJson(memberBean));
    }

    public void updateAccessToken(String accountToken) {
        if (sMemberBean == null) {
            return;
        }
        // The new token is kept in memory only; storage holds the old one until login or
        // updateUserInfo saves the member again.
        sMemberBean.setAccessToken(accountToken);
        sMemberBean.setUpdateTime(System.currentTimeMillis());
    }

    public static UserData getInstance() {
        if (mInstance == null) {
            synchronized (UserData.class) {
                if (mInstance == null) {
                    mInstance = new UserData();
                }
            }
        }
        return mInstance;
    }

    public MemberBean getMemberBean() {
        return sMemberBean;
    }

    public boolean alreadyLogin() {
        // A display id that is empty or the literal string 'null' counts as logged out.
        return sMemberBean != null && !TextUtils.isEmpty(sMemberBean.getDisplayId()) && !sMemberBean.getDisplayId().equals("null");
    }

    public UserData() {
        String data = UserDefaults.getInstance().getValue("member", "{}");
        // A stored value shorter than five characters, such as the default '{}', yields an empty
        // member, as does unreadable JSON, so the constructor never leaves the member null.
        if (data.length() < 5) {
            this.sMemberBean = new MemberBean();
        } else {
            try {
                this.sMemberBean = GsonUtil.createGson().fromJson(data, MemberBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                this.sMemberBean = new MemberBean();
            }
        }
    }
}
