// Backend stand-in for tests and the start command: remote config, version check and update package, SMS code, login, logout, profile and device paths.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/app/config/getConfig: app.request.ConfigRequest, com.zendemex.health.task.ConfigTask, app.health.api2.HomeApi.getConfig</li>
 * <li>/app/version/checkVersion: app.request.CheckVersionRequest, com.zendemex.health.task.CheckVersionTask, HomeApi.checkVersion</li>
 * <li>/download/app.apk: the update package that checkVersion's downloadUrl names (BaseMainActivity.startDownLoading, OssDownloadTask)</li>
 * <li>/user/secure/sendSms (mobile, country, businessType): app.request.SendSmsRequest, SendSmsRetryRequest,
 *     com.zendemex.health.task.SendVerifySmsTask, app.health.api2.UserApi.sendSms (LoginInterceptor, SendSmsApiCall)</li>
 * <li>/user/login/mobile (mobile, country, smsCode, distinctId; form fields or secret params): app.request.MobileLoginRequest,
 *     com.zendemex.health.task.LoginBySmsTask, UserApi.loginByMobile, VerifyCodeActivity (VerifyCodeRequest)</li>
 * <li>/user/login/logout: app.request.LogoutRequest, com.zendemex.health.task.LogoutTask</li>
 * <li>/user/profile/get (displayId, appId): app.health.api2.UserApi2.getProfile (UserInfoApiCall)</li>
 * <li>/user/profile/modify (nickName, birthday, sex, avatar, signature): app.request.ModifyProfileRequest, com.zendemex.health.task.EditUserInfoTask</li>
 * <li>/user/device/updateToken (deviceToken, tokenType): app.http.task.UpdateTokenTask, com.zendemex.health.task.UpdateTokenTask,
 *     com.zendemex.base.network.UpdateTokenTask</li>
 * <li>/user/device/report (status): app.im.socket.ImSocketClient, com.zendemex.health.im.WebSocketReceiver, com.zendemex.health.task.LoginViewModel</li>
 * <li>/app/report/log/send (info: a JSON list of LogItem): HealthLogService, IActivity.uploadLog, UserCenterViewModel.uploadLog;
 *     the items are kept with the caller's displayId; answers how many the caller has reported</li>
 * </ul>
 * The app has no password login path, so none is served.
 */
public final class ConfigUserHandler {

    private ConfigUserHandler() {
    }

    static void register(BackendServer server) {
        server.route("/app/config/getConfig", ConfigUserHandler::config);
        server.route("/app/version/checkVersion", ConfigUserHandler::checkVersion);
        server.route("/app/report/log/send", ConfigUserHandler::reportLog);
        server.route("/download/app.apk", ConfigUserHandler::updatePackage);
        server.route("/user/secure/sendSms", ConfigUserHandler::sendSms);
        server.route("/user/login/mobile", ConfigUserHandler::loginByMobile);
        server.route("/user/login/logout", ConfigUserHandler::logout);
        server.route("/user/profile/get", ConfigUserHandler::profile);
        server.route("/user/profile/modify", ConfigUserHandler::modifyProfile);
        server.route("/user/device/updateToken", ConfigUserHandler::updateToken);
        server.route("/user/device/report", ConfigUserHandler::reportDevice);
    }

    /** The seeded remote config; setting.websocket points the app's IM socket at this process. */
    static Object config(Call call) {
        JsonObject config = call.server.expand(call.state.config).getAsJsonObject();
        if (!config.has("setting") || !config.get("setting").isJsonObject()) {
            config.add("setting", new JsonObject());
        }
        config.getAsJsonObject("setting").addProperty("websocket", "ws://127.0.0.1:" + call.server.wsPort());
        return config;
    }

    /** The newest version when it is above the caller's (device JSON "appVersion", else header rv); else 404. */
    static Object checkVersion(Call call) throws BackendServer.Fail {
        String latest = Call.string(call.state.version, "version");
        String current = Call.string(call.device(), "appVersion");
        if (current == null) {
            current = call.header("rv");
        }
        if (latest == null || current == null || compareVersions(latest, current) <= 0) {
            throw new BackendServer.Fail(404, "已是最新版本");
        }
        return call.server.expand(call.state.version);
    }

    /** The update package's bytes, made from the newest version (no real package is served). */
    static Object updatePackage(Call call) {
        return ("package " + Call.string(call.state.version, "version")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(number(x, i), number(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores a new 6-digit code for the number; it only reaches the caller by SMS (tests read State.lastSmsCode).
     * Answers the app's WxTransBean: the third-party account sent along (binding a number to it), else just the number.
     */
    static Object sendSms(Call call) throws BackendServer.Fail {
        String mobile = mobile(call);
        call.state.newSmsCode(mobile);
        JsonObject trans = new JsonObject();
        for (String name : new String[]{"uid", "openId", "nick", "type", "gender", "headface", "isClear"}) {
            if (call.param(name) != null) {
                trans.addProperty(name, call.param(name));
            }
        }
        trans.addProperty("mobile", mobile);
        return trans;
    }

    /** Logs in (or registers) the owner of the number when the SMS code is right; answers the member with its new token. */
    static Object loginByMobile(Call call) throws BackendServer.Fail {
        String mobile = mobile(call);
        String code = call.require("smsCode");
        if (!call.state.useSmsCode(mobile, code)) {
            throw new BackendServer.Fail(0, "验证码错误或已过期");
        }
        State.User user = call.state.userByMobile(mobile);
        boolean created = user == null;
        if (created) {
            user = call.state.createUser(mobile, call.param("country", "86"));
        }
        JsonObject member = member(call, user, call.state.issueToken(user));
        member.addProperty("isNewUser", created ? 1 : 0);
        return member;
    }

    static Object logout(Call call) throws BackendServer.Fail {
        call.requireUser();
        call.state.revokeToken(call.token());
        call.server.im().closeToken(call.token());
        return 1;
    }

    /** The member of displayId (the caller when absent); the caller's own answer carries its token. */
    static Object profile(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        State.User user = call.state.user(call.param("displayId", me.displayId));
        if (user == null) {
            throw new BackendServer.Fail(0, "用户不存在");
        }
        return member(call, user, user == me ? call.token() : null);
    }

    /** Changes the fields sent; answers the caller's updated member. */
    static Object modifyProfile(Call call) throws BackendServer.Fail {
        State.User me = call.requireUser();
        try {
            synchronized (call.state) {
                String nickName = call.param("nickName");
                if (nickName != null && !nickName.isEmpty()) {
                    me.nickName = nickName;
                }
                if (call.param("birthday") != null) {
                    me.birthday = Long.parseLong(call.param("birthday"));
                }
                if (call.param("sex") != null) {
                    me.sex = Integer.parseInt(call.param("sex"));
                }
                if (call.param("avatar") != null) {
                    me.avatar = call.param("avatar");
                }
                if (call.param("signature") != null) {
                    me.signature = call.param("signature");
                }
                me.updateTime = System.currentTimeMillis();
            }
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "参数错误");
        }
        return member(call, me, call.token());
    }

    /** Keeps the push token of the device (device JSON "deviceId") and who uses it. */
    static Object updateToken(Call call) throws BackendServer.Fail {
        String token = call.require("deviceToken");
        State.Device device = call.state.device(deviceId(call));
        State.User user = call.user();
        synchronized (call.state) {
            device.deviceToken = token;
            device.tokenType = call.param("tokenType");
            device.displayId = user == null ? device.displayId : user.displayId;
        }
        return true;
    }

    static Object reportDevice(Call call) throws BackendServer.Fail {
        String status = call.require("status");
        State.Device device = call.state.device(deviceId(call));
        State.User user = call.user();
        synchronized (call.state) {
            device.status = status;
            device.displayId = user == null ? device.displayId : user.displayId;
        }
        return null;
    }

    private static String deviceId(Call call) {
        String id = Call.string(call.device(), "deviceId");
        return id == null ? "" : id;
    }

    /** The mobile param, checked as the app checks it (11 digits starting with 1). */
    private static String mobile(Call call) throws BackendServer.Fail {
        String mobile = call.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Fail(0, "请输入正确的手机号码");
        }
        return mobile;
    }

    /** Keeps each reported item with the reporter; the number of items the reporter has sent so far. */
    static Object reportLog(Call call) throws BackendServer.Fail {
        JsonElement info = com.google.gson.JsonParser.parseString(call.require("info"));
        if (!info.isJsonArray()) {
            throw new BackendServer.Fail(0, "info 错误");
        }
        State.User user = call.user();
        String reporter = user == null ? "" : user.displayId;
        synchronized (call.state) {
            for (JsonElement item : info.getAsJsonArray()) {
                JsonObject kept = item.getAsJsonObject().deepCopy();
                kept.addProperty("reporter", reporter);
                call.state.logItems.add(kept);
            }
            return call.state.logItems.stream().filter(i -> reporter.equals(i.get("reporter").getAsString())).count();
        }
    }

    /** The user as the app's MemberBean; accessToken only when given. */
    static JsonObject member(Call call, State.User user, String token) {
        JsonObject member = new JsonObject();
        synchronized (call.state) {
            member.addProperty("id", user.id);
            member.addProperty("displayId", user.displayId);
            member.addProperty("nickName", user.nickName);
            member.addProperty("sex", user.sex);
            member.addProperty("birthday", user.birthday);
            member.addProperty("signature", user.signature);
            String url = user.avatar != null && !user.avatar.isEmpty() ? user.avatar : call.state.defaultAvatar;
            JsonElement avatarUrl = call.server.expand(url == null ? null : new JsonPrimitive(url));
            JsonObject avatar = new JsonObject();
            avatar.add("s", avatarUrl);
            avatar.add("m", avatarUrl);
            avatar.add("b", avatarUrl);
            member.add("avatar", avatar);
            member.addProperty("mobile", user.mobile);
            member.addProperty("country", user.country);
            member.addProperty("type", user.type);
            member.addProperty("authStatus", user.authStatus);
            member.addProperty("doctorId", user.doctorId);
            member.addProperty("regType", "mobile");
            member.addProperty("isNewUser", 0);
            member.addProperty("isBindMobile", 0);
            member.addProperty("haspw", call.state.passwords.containsKey(user.displayId) ? 1 : 0);
            member.addProperty("level", 0);
            member.addProperty("createTime", user.createTime);
            member.addProperty("updateTime", user.updateTime);
            JsonObject ext = new JsonObject();
            ext.addProperty("roleType", user.roleType);
            member.add("extObj", ext);
            if (token != null) {
                member.addProperty("accessToken", token);
            }
        }
        return member;
    }
}
