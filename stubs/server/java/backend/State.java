// Backend stand-in for tests and the start command: the server's data (users, SMS codes, sessions, devices), loaded from the seed file.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the stand-in knows. Seed file (stubs/server/seed.json): "config" (the remote config
 * the app reads), "version" (the newest app version), "defaultAvatar", "users" (fields of
 * {@link User}). Later parts add their own collections here.
 */
public class State {

    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    static final long TOKEN_TTL_MS = 30L * 24 * 60 * 60 * 1000;

    /** A user of the app; roleType 0 = user, 1 = consultant, 2 = listener. */
    public static class User {
        public long id;
        public String displayId;
        public String mobile;
        public String country = "86";
        public String nickName;
        public int sex;
        public long birthday;
        public String signature;
        public String avatar;
        public int roleType;
        public int type;
        public int authStatus;
        public String doctorId;
        public long createTime;
        public long updateTime;
    }

    static class Session {
        final String displayId;
        final long expiresAt;

        Session(String displayId, long expiresAt) {
            this.displayId = displayId;
            this.expiresAt = expiresAt;
        }
    }

    static class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** Push token and last reported status of one device. */
    public static class Device {
        public String deviceToken;
        public String tokenType;
        public String status;
        public String displayId;
    }

    public final JsonObject config;
    public final JsonObject version;
    public final String defaultAvatar;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    // ---- part C: consultation (consultants, talkers, time slots, orders, coupons, evaluations)
    public final ConsultHandler.Data consult = new ConsultHandler.Data();

    State(JsonObject seed) {
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        version = seed.has("version") ? seed.getAsJsonObject("version") : new JsonObject();
        defaultAvatar = Call.string(seed, "defaultAvatar");
        consult.load(seed);
        if (seed.has("users")) {
            for (JsonElement element : seed.getAsJsonArray("users")) {
                add(BackendServer.GSON.fromJson(element, User.class));
            }
        }
    }

    public static State load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    private void add(User user) {
        nextId = Math.max(nextId, user.id);
        if (user.displayId == null) {
            user.displayId = String.valueOf(user.id);
        }
        users.put(user.displayId, user);
    }

    public synchronized User user(String displayId) {
        return displayId == null ? null : users.get(displayId);
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A new user for this mobile number, named after its last four digits. */
    public synchronized User createUser(String mobile, String country) {
        User user = new User();
        user.id = ++nextId;
        user.mobile = mobile;
        user.country = country;
        user.nickName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        user.createTime = user.updateTime = System.currentTimeMillis();
        add(user);
        return user;
    }

    /** Stores a fresh 6-digit code for the number (replacing an older one) and returns it. */
    public synchronized String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new SmsCode(code, System.currentTimeMillis() + SMS_TTL_MS));
        return code;
    }

    /** The code last sent to the number while it is still valid, else null. */
    public synchronized String lastSmsCode(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null || sms.expiresAt < System.currentTimeMillis() ? null : sms.code;
    }

    /** True when the code is the valid one of the number; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        String expected = lastSmsCode(mobile);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user.displayId, System.currentTimeMillis() + TOKEN_TTL_MS));
        return token;
    }

    /** The user of a live token, else null (an expired token is dropped). */
    public synchronized User userByToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(session.displayId);
    }

    public synchronized void revokeToken(String token) {
        sessions.remove(token);
    }

    public synchronized Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }
}
