// Backend stand-in for tests and the start command: sign-in by carrier token and third party, phone binding, password, Alipay binding, web QR sign-in, account cancellation.
package backend;

import com.google.gson.JsonObject;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/user/login/mobileTokenLogin (token, distinctId): app.health.api2.LoginApi.loginByMobileToken (LoginViewModel.loginOnce)</li>
 * <li>/user/login/open (type, uid, openId, nick, gender, headface, mobile): LoginApi.loginByOpen (LoginViewModel.loginByThird)</li>
 * <li>/user/secure/bindMobile (mobile, smsCode, uid, openId, type ...): LoginApi.bindMobile (LoginViewModel.bindNewMobile)</li>
 * <li>/user/secure/validateMobile (smsCode): LoginApi.validateMobile (LoginViewModel.checkMobile)</li>
 * <li>/user/secure/bindOpen (type, uid, openId), /user/secure/getBindInfo (type): app.health.api2.UserApi</li>
 * <li>/user/secure/bindOpenAlipay (realName, bankNo, mobile, smsCode): app.request.BindOpenAlipayRequest (BindZbfActivity)</li>
 * <li>/user/secure/modifyPassword (old, new | code, pw): PwOldFragment, PwPhoneFragment</li>
 * <li>/user/login/qrcodeLogin (code): SureWebLoginActivity</li>
 * <li>/user/secure/cancelAccount: UserCenterViewModel.cancelAccount (CancelAccountActivity)</li>
 * <li>/zendemex/doctor/getDoctorStatus: LoginApi.getDoctorStatus, UserApi.getDoctorStatus (the role after sign-in)</li>
 * </ul>
 */
public final class AccountHandler {

    private AccountHandler() {
    }

    static void register(BackendServer server) {
        server.route("/user/login/mobileTokenLogin", AccountHandler::loginByCarrierToken);
        server.route("/user/login/open", AccountHandler::loginByOpen);
        server.route("/user/secure/bindMobile", AccountHandler::bindMobile);
        server.route("/user/secure/validateMobile", AccountHandler::validateMobile);
        server.route("/user/secure/bindOpen", AccountHandler::bindOpen);
        server.route("/user/secure/getBindInfo", AccountHandler::bindInfo);
        server.route("/user/secure/bindOpenAlipay", AccountHandler::bindAlipay);
        server.route("/user/secure/modifyPassword", AccountHandler::modifyPassword);
        server.route("/user/login/qrcodeLogin", AccountHandler::qrcodeLogin);
        server.route("/user/secure/cancelAccount", AccountHandler::cancelAccount);
        server.route("/zendemex/doctor/getDoctorStatus", AccountHandler::doctorStatus);
    }

    /** Signs in the owner of the number a carrier token stands for (registering it when new). */
    static Object loginByCarrierToken(Call call) throws BackendServer.Fail {
        String token = call.require("token");
        String mobile;
        synchronized (call.state) {
            mobile = call.state.carrierTokens.remove(token);
        }
        if (mobile == null) {
            throw new BackendServer.Fail(0, "一键登录失败，请使用验证码登录");
        }
        return signIn(call, mobile, call.param("country", "86"));
    }

    /** Signs in the user bound to this third-party account, or registers one from its nickname and avatar. */
    static Object loginByOpen(Call call) throws BackendServer.Fail {
        String key = openKey(call);
        State.User user;
        boolean created = false;
        synchronized (call.state) {
            user = call.state.user(call.state.openBindings.get(key));
            if (user == null) {
                String mobile = call.param("mobile", "");
                user = mobile.matches("1\\d{10}") ? call.state.userByMobile(mobile) : null;
                if (user == null) {
                    user = call.state.createUser(mobile, call.param("country", "86"));
                    user.mobile = mobile.isEmpty() ? null : mobile;
                    user.nickName = call.param("nick", user.nickName);
                    user.avatar = call.param("headface");
                    user.sex = intParam(call, "gender", 0);
                    created = true;
                }
                call.state.openBindings.put(key, user.displayId);
            }
        }
        JsonObject member = ConfigUserHandler.member(call, user, call.state.issueToken(user));
        member.addProperty("isNewUser", created ? 1 : 0);
        member.addProperty("isBindMobile", user.mobile == null ? 1 : 0);
        member.addProperty("regType", "open");
        member.addProperty("thirdPartyType", call.param("type"));
        return member;
    }

    /**
     * Binds the number (checked by SMS code) to the caller. A number that already has an account takes over the
     * caller's third-party sign-in when one is sent, and that account is signed in instead.
     */
    static Object bindMobile(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String mobile = mobile(call);
        if (!call.state.useSmsCode(mobile, call.require("smsCode"))) {
            throw new BackendServer.Fail(0, "验证码错误或已过期");
        }
        State.User target = me;
        synchronized (call.state) {
            State.User owner = call.state.userByMobile(mobile);
            if (owner != null && owner != me) {
                if (call.param("openId") == null && call.param("uid") == null) {
                    throw new BackendServer.Fail(0, "该手机号已绑定其他账号");
                }
                call.state.openBindings.put(openKey(call), owner.displayId);
                target = owner;
            } else {
                me.mobile = mobile;
                me.country = call.param("country", me.country);
                me.updateTime = System.currentTimeMillis();
            }
        }
        String token = target == me ? call.token() : call.state.issueToken(target);
        return ConfigUserHandler.member(call, target, token);
    }

    /** Checks the SMS code sent to the caller's own number (before changing it). */
    static Object validateMobile(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        if (me.mobile == null || !call.state.useSmsCode(me.mobile, call.require("smsCode"))) {
            throw new BackendServer.Fail(0, "验证码错误或已过期");
        }
        return true;
    }

    static Object bindOpen(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String key = openKey(call);
        synchronized (call.state) {
            String owner = call.state.openBindings.get(key);
            if (owner != null && !owner.equals(me.displayId)) {
                throw new BackendServer.Fail(0, "该账号已绑定其他用户");
            }
            call.state.openBindings.put(key, me.displayId);
        }
        return 1;
    }

    /** The bound account of this type (type, uid); none bound answers 100101019, as the app reads it. */
    static Object bindInfo(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String prefix = call.require("type") + ":";
        synchronized (call.state) {
            for (java.util.Map.Entry<String, String> e : call.state.openBindings.entrySet()) {
                if (e.getKey().startsWith(prefix) && e.getValue().equals(me.displayId)) {
                    JsonObject bound = new JsonObject();
                    bound.addProperty("type", call.param("type"));
                    bound.addProperty("uid", e.getKey().substring(prefix.length()));
                    return bound;
                }
            }
        }
        throw new BackendServer.Fail(100101019, "未绑定");
    }

    static Object bindAlipay(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String name = call.require("realName");
        String account = call.require("bankNo");
        String mobile = mobile(call);
        if (!call.state.useSmsCode(mobile, call.require("smsCode"))) {
            throw new BackendServer.Fail(0, "验证码错误或已过期");
        }
        synchronized (call.state) {
            call.state.alipayBindings.put(me.displayId, account + "|" + name);
        }
        return 1;
    }

    /** Sets the password: with the old one (old, new) or with an SMS code sent to the caller's number (code, pw). */
    static Object modifyPassword(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String code = call.param("code");
        String password = call.require(code != null ? "pw" : "new");
        // checked before the code is used up, so a too-short password leaves the texted code for the next try
        if (password.length() < 6) {
            throw new BackendServer.Fail(0, "密码至少6位");
        }
        if (code != null) {
            if (me.mobile == null || !call.state.useSmsCode(me.mobile, code)) {
                throw new BackendServer.Fail(0, "验证码错误或已过期");
            }
        } else {
            String old;
            synchronized (call.state) {
                old = call.state.passwords.get(me.displayId);
            }
            if (old == null || !old.equals(call.require("old"))) {
                throw new BackendServer.Fail(0, "原密码错误");
            }
        }
        synchronized (call.state) {
            call.state.passwords.put(me.displayId, password);
        }
        return 1;
    }

    /** The caller confirms the web page's QR code; the page then signs in as the caller. */
    static Object qrcodeLogin(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String code = call.require("code");
        synchronized (call.state) {
            String owner = call.state.qrLogins.get(code);
            if (owner != null && !owner.equals(me.displayId)) {
                throw new BackendServer.Fail(0, "二维码已失效");
            }
            call.state.qrLogins.put(code, me.displayId);
        }
        return 1;
    }

    /** Records the caller's cancellation request and ends the session; answers the notice the app shows. */
    static Object cancelAccount(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        synchronized (call.state) {
            call.state.cancelRequests.put(me.displayId, System.currentTimeMillis());
        }
        call.state.revokeToken(call.token());
        call.server.im().closeToken(call.token());
        return "您的注销申请已提交，我们将在7-15个工作日内完成您的注销申请，请您耐心等待。";
    }

    /** The caller's role as the app's SimpleDataBean: type, authStatus, doctorId. */
    static Object doctorStatus(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        JsonObject status = new JsonObject();
        synchronized (call.state) {
            status.addProperty("type", me.type);
            status.addProperty("authStatus", me.authStatus);
            status.addProperty("doctorId", me.doctorId);
        }
        return status;
    }

    private static Object signIn(Call call, String mobile, String country) {
        State.User user = call.state.userByMobile(mobile);
        boolean created = user == null;
        if (created) {
            user = call.state.createUser(mobile, country);
        }
        JsonObject member = ConfigUserHandler.member(call, user, call.state.issueToken(user));
        member.addProperty("isNewUser", created ? 1 : 0);
        return member;
    }

    /** "type:uid" (uid else openId) of a third-party account. */
    private static String openKey(Call call) throws BackendServer.Fail {
        String id = call.param("uid", call.param("openId"));
        if (id == null || id.isEmpty()) {
            throw new BackendServer.Fail(0, "缺少参数 openId");
        }
        return call.require("type") + ":" + id;
    }

    private static String mobile(Call call) throws BackendServer.Fail {
        String mobile = call.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Fail(0, "请输入正确的手机号码");
        }
        return mobile;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
