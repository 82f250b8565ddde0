/*
 * Holds the logged-in member in memory and mirrors it to UserDefaults as JSON under member, with
 * the remote per-user config under member_config and the role type under roletype. The instance is
 * created on the first getInstance call and reads the stored member, and the config is loaded on
 * the first getMemberConfig call. setMember is the one path that demands an access token, and it
 * also passes that token to DeviceBean. logout clears memory, the token and all three stored keys,
 * and the trailing methods forward to others under other names.
 */
package app.session;

import android.text.TextUtils;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.log.Log;
import com.google.gson.Gson;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.bean.UserRemoteConfigBean;
import com.zendemex.base.dao.CurrentData;

import app.health.util.HealthLog;

public class MemberSession {
    /**
     * 通过双重校验加锁，懒汉式单例
     */
    public static volatile MemberSession instance;

    public static MemberSession getInstance() {
        if (instance == null) {
            synchronized (MemberSession.class) {
                if (instance == null) {
                    instance = new MemberSession();
                }
            }
        }
        return instance;
    }

    /**
     * 用户登录参数
     */
    public MemberBean member;
    /**
     * 远程参数配置
     */
    public static UserRemoteConfigBean memberConfig;

    public MemberSession() {
        String userData = UserDefaults.getInstance().getValue("member", "{}");
        // Stored strings shorter than five characters, such as the default {} of length two, count
        // as no member and give an empty MemberBean. A parse error does the same.
        if (userData.length() < 5) {
            member = new MemberBean();
        } else {
            try {
                member = GsonUtil.createGson().fromJson(userData, MemberBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                member = new MemberBean();
            }
        }
    }

    public void setMember(MemberBean member) {
        // 不记录包含token的完整数据
        Log.d("userEvent", "UserData ---" + (member != null ? member.getDisplayId() : null));
        // A bean without an access token is ignored, so the current member and storage stay
        // unchanged.
        if (member == null || TextUtils.isEmpty(member.getAccessToken()))
            return;
        member.setUpdateTime(System.currentTimeMillis());
        this.member = member;
        // roletype is 0 when the member has no extended object.
        UserDefaults.getInstance().setValue(
                "roletype",
                this.member.getExtObj() != null ? this.member.getExtObj().getRoleType() : 0
        );
        DeviceBean.getInstance().setAccessToken(this.member.getAccessToken());
        UserDefaults.getInstance().setValue("member", new Gson().toJson(member));
    }

    public UserRemoteConfigBean getMemberConfig() {

        // The check is repeated under the class lock, so the stored JSON is parsed once. A parse
        // failure or a null result falls back to an empty config, so callers get a non-null value
        // here.
        if (memberConfig == null) {
            synchronized (MemberSession.class) {
                if (memberConfig == null) {
                    String config = UserDefaults.getInstance().getValue("member_config", "{}");
                    try {
                        memberConfig = GsonUtil.createGson().fromJson(config, UserRemoteConfigBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (memberConfig == null) {
                        memberConfig = new UserRemoteConfigBean();
                    }
                }
            }
        }
        return memberConfig;
    }

    public MemberBean getMember() {
        return member;
    }

    public String getDisplayId() {
        // The literal string "null" is treated like an empty id. In that case, or with no member,
        // the result is an empty string.
        if (member != null && !TextUtils.isEmpty(member.getDisplayId()) && !member.getDisplayId().equals("null")) {
            return member.getDisplayId();
        } else {
            return "";
        }
    }


    public void logout() {
        Log.d("userEvent", "退出登录-------");
        // With member null, updateMember, updateMemberInfo and setAccessToken2 do nothing until
        // setMember stores a new member. The config is reset to an empty bean instead of null, so
        // getMemberConfig will not reload it from storage.
        member = null;
        memberConfig = new UserRemoteConfigBean();
        DeviceBean.getInstance().setAccessToken(null);
        UserDefaults.getInstance().remove("member");
        UserDefaults.getInstance().remove("member_config");
        UserDefaults.getInstance().remove("roletype");
    }

    /**
     * 设置member配置
     *
     * @param config member配置
     */
    public void setMemberConfig(UserRemoteConfigBean config) {
        if (config == null)
            return;
        memberConfig = config;
        UserDefaults.getInstance().setValue("member_config", new Gson().toJson(memberConfig));
    }

    /**
     * 更新用户信息
     *
     * @param bean 更新用户信息
     */
    public void updateMemberInfo(SimpleDataBean bean) {
        if (member == null) {
            return;
        }

        // Only type, auth status and doctor id are copied. The member is then saved through
        // CurrentData's data store, not written to UserDefaults here.
        member.setType(bean.type);
        member.setAuthStatus(bean.authStatus);
        member.setDoctorId(bean.doctorId);
        CurrentData.getDataStore().saveMember(member);
    }

    /**
     * 更新用户信息
     *
     * @param bean 新的用户信息
     */
    public void updateMember(MemberBean bean) {
        Log.d("userEvent", "更新用户信息--- " + bean);
        if (bean == null || member == null) {
            return;
        }

        // Without a current member, as after logout, nothing is updated. The new bean keeps the
        // existing token when one is set, and always keeps the existing update time and auth status.
        if (!TextUtils.isEmpty(member.getAccessToken())) {
            bean.setAccessToken(member.getAccessToken());
        }
        bean.setUpdateTime(member.getUpdateTime());
        bean.setAuthStatus(member.getAuthStatus());
        member = bean;
        UserDefaults.getInstance().setValue("member", new Gson().toJson(member));
    }

    /**
     * 设置新用户的token
     *
     * @param accessToken 用户的新token
     */
    public void setAccessToken2(String accessToken) {
        if (member == null)
            return;
        // Only the in-memory member changes. Neither UserDefaults nor DeviceBean is updated here.
        member.setAccessToken(accessToken);
        member.setUpdateTime(System.currentTimeMillis());
    }

    public boolean isLoggedIn() {

        HealthLog.error("userEvent", "sMemberBean is " + (member != null ? member.getDisplayId() : null));

        // Login is judged by a usable display id, not by the token, using the same rule as
        // getDisplayId.
        return member != null && !TextUtils.isEmpty(member.getDisplayId()) && !member.getDisplayId().equals("null");
    }

    public MemberBean getMemberBean() {
        return getMember();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean alreadyLogin() {
        return isLoggedIn();
    }

    public void updateUserInfo(MemberBean bean) {
        updateMember(bean);
    }

    /**
     * 保存用户信息，同 setMember
     */
    public void saveMember(MemberBean bean) {
        setMember(bean);
    }

    public void clear() {
        logout();
    }

    /**
     * 当前登录的账号
     */
    public MemberBean getAuthorizedType() {
        return getMember();
    }
}
