// Backend stand-in for tests and the start command: the server's data (users, SMS codes, sessions, devices), loaded from the seed file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.List;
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
        /** Once authorized (authStatus 10), as the app reads them: type 0 a consultant, any other a listener. */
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
    /** The seed as read: FileHandler serves the pictures it names. */
    final String seedText;
    public final JsonObject version;
    public final String defaultAvatar;
    /** The service desk's displayId (the seed's "imCustom"): the support chat's partner. */
    public final String imCustom;
    // the home popup adverts (RemoteEntity.AdvertDetailEntity each)
    public final JsonArray popupAdverts;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;
    // groups, posts, follows, messages (SocialHandler)
    public final SocialHandler.Data social;

    // ---- consultation (consultants, talkers, time slots, orders, coupons, evaluations)
    public final ConsultHandler.Data consult = new ConsultHandler.Data();
    // ---- the hospital module (delivery addresses)
    public final HospitalHandler.Data hospital = new HospitalHandler.Data();
    // the hospital orders (HospitalOrderHandler)
    public final HospitalOrderHandler.Data hospitalOrders = new HospitalOrderHandler.Data();
    // the consultants' videos (VideoHandler)
    public final VideoHandler.Data video = new VideoHandler.Data();
    // music tracks and each user's recently played (MusicHandler)
    public final MusicHandler.Data music = new MusicHandler.Data();
    // the Me tab's favourites, history and courses (MeHandler)
    public final MeHandler.Data me = new MeHandler.Data();

    // sign-in and account
    /** Third-party sign-ins: "type:uid" -> displayId. */
    public final Map<String, String> openBindings = new LinkedHashMap<>();
    /** Alipay accounts bound for payouts: displayId -> "account|name". */
    public final Map<String, String> alipayBindings = new LinkedHashMap<>();
    /** Passwords (hex MD5 as the app sends them): displayId -> password. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** Carrier one-key tokens: token -> mobile (none unless a carrier hands one out). */
    public final Map<String, String> carrierTokens = new LinkedHashMap<>();
    /** Web sign-in QR codes confirmed by the app: code -> displayId. */
    public final Map<String, String> qrLogins = new LinkedHashMap<>();
    /** Accounts whose cancellation was requested: displayId -> time asked. */
    public final Map<String, Long> cancelRequests = new LinkedHashMap<>();
    /** The log items the app reported (/app/report/log/send), each with "reporter", the caller's displayId or "". */
    public final List<JsonObject> logItems = new ArrayList<>();
    // HomeHandler: the seed block "home" (cards, articles, tests ...) and each user's test records
    public final JsonObject home;
    /** displayId -> scaleId -> record (status "1" interrupted / "2" finished, finishTime). */
    private final Map<String, Map<String, Map<String, String>>> scaleRecords = new LinkedHashMap<>();
    /** Article comments and replies in the order written (replies have a parentId other than "0"). */
    public final java.util.List<JsonObject> comments = new java.util.ArrayList<>();
    /** Mood diary records of every user (each with its displayId). */
    public final java.util.List<JsonObject> moods = new java.util.ArrayList<>();
    private long nextHomeId = 900000;

    State(JsonObject seed) {
        seedText = seed.toString();
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        version = seed.has("version") ? seed.getAsJsonObject("version") : new JsonObject();
        defaultAvatar = Call.string(seed, "defaultAvatar");
        imCustom = Call.string(seed, "imCustom");
        consult.load(seed);
        video.load(seed);
        music.load(seed);
        me.load(seed);
        popupAdverts = seed.has("popupAdverts") ? seed.getAsJsonArray("popupAdverts") : new JsonArray();
        home = seed.has("home") ? seed.getAsJsonObject("home") : new JsonObject();
        if (home.has("scaleRecords")) {
            for (JsonElement element : home.getAsJsonArray("scaleRecords")) {
                Map<String, String> record = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    record.put(e.getKey(), e.getValue().getAsString());
                }
                scaleRecords(record.get("displayId")).put(record.get("scaleId"), record);
            }
        }
        for (String name : new String[]{"comments", "moods"}) {
            if (home.has(name)) {
                for (JsonElement element : home.getAsJsonArray(name)) {
                    (name.equals("comments") ? comments : moods).add(element.getAsJsonObject().deepCopy());
                }
            }
        }
        social = new SocialHandler.Data(seed);
        hospital.load(seed);
        if (seed.has("users")) {
            for (JsonElement element : seed.getAsJsonArray("users")) {
                add(BackendServer.GSON.fromJson(element, User.class));
            }
        }
        if (seed.has("work")) {
            loadWork(seed.getAsJsonObject("work"));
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

    // home content (HomeHandler)
    /** A fresh id for a comment or a mood record. */
    public synchronized String nextHomeId() {
        return String.valueOf(++nextHomeId);
    }

    /** The user's test records by scaleId (live map, created empty). */
    public synchronized Map<String, Map<String, String>> scaleRecords(String displayId) {
        return scaleRecords.computeIfAbsent(displayId, id -> new LinkedHashMap<>());
    }

    public synchronized Map<String, String> scaleRecord(String displayId, String scaleId) {
        Map<String, Map<String, String>> records = scaleRecords.get(displayId);
        return records == null ? null : records.get(scaleId);
    }

    /** Every user's records: displayId -> scaleId -> record (a copy of the outer maps). */
    public synchronized Map<String, Map<String, Map<String, String>>> allScaleRecords() {
        Map<String, Map<String, Map<String, String>>> copy = new LinkedHashMap<>();
        scaleRecords.forEach((id, records) -> copy.put(id, new LinkedHashMap<>(records)));
        return copy;
    }

    // chat messages -------------------------------------------------------------------

    /** One chat message: sender and receiver displayIds, the ChatCommentBean JSON as sent. */
    public static class ChatMessage {
        public String id;
        public String fromId;
        public String targetId;
        public String businessId;
        public long time;
        public JsonObject body;
        /** True once the receiver has fetched the conversation. */
        public boolean read;
    }

    private final List<ChatMessage> chatMessages = new ArrayList<>();
    /** Conversations a user deleted from their list: "displayId_partner" -> the number of the last message then. */
    public final Map<String, Long> removedChats = new LinkedHashMap<>();

    public synchronized ChatMessage addChatMessage(String fromId, String targetId, String businessId, JsonObject body) {
        ChatMessage message = new ChatMessage();
        message.id = String.valueOf(++nextId);
        message.fromId = fromId;
        message.targetId = targetId;
        message.businessId = businessId;
        message.time = System.currentTimeMillis();
        message.body = body;
        chatMessages.add(message);
        return message;
    }

    /** The messages a sent or received, oldest first. */
    public synchronized List<ChatMessage> chatMessages(String a) {
        List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage m : chatMessages) {
            if (a.equals(m.fromId) || a.equals(m.targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The messages between a and b, oldest first. */
    public synchronized List<ChatMessage> chatMessages(String a, String b) {
        List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage m : chatMessages) {
            if ((a.equals(m.fromId) && b.equals(m.targetId)) || (b.equals(m.fromId) && a.equals(m.targetId))) {
                list.add(m);
            }
        }
        return list;
    }

    // ---- the consultant side (work switches, service times, bills) ----

    /** A consultant's work-tab state: the two switches, the service times offered and the bills of the wallet. */
    public static class Work {
        public int appointmentStatus;
        public int receive;
        public final List<Slot> slots = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();
        public final List<ServiceItem> services = new ArrayList<>();
        /** The settling-in application: status -1 refused, 0 in review, 1 to hand in, 3 waiting for the interview; applyStep 1-3. */
        public int applyStatus;
        public int applyStep = 1;
        public String summary;
        /** When the application last changed (ms), 0 never. */
        public long applyTime;
        public final List<Refund> refunds = new ArrayList<>();
    }

    /** A refund the consultant granted on one of their orders (BackMoneyActivity). */
    public static class Refund {
        public String orderId;
        public String reason;
        public double amount;
    }

    /**
     * A service the consultant offers (duration in ms); status 1 on sale, 0 in the warehouse, top 1 pinned. As the
     * edit screens send it: type 0 pre-consult, 1 normal; tags the tag ids joined by commas; serviceInfo its ways
     * with their prices and properties its other settings (lists); the region and address of a face-to-face one.
     */
    public static class ServiceItem {
        public long serviceId;
        public String title;
        public String desc;
        public long duration;
        public int status = 1;
        public int top;
        public int type = 1;
        public String tags = "";
        public JsonElement serviceInfo = new JsonArray();
        public JsonElement properties = new JsonArray();
        public long longServiceId;
        public int superposition;
        public int province;
        public int city;
        public int district;
        public String address;
    }

    /** One service time (ms since the epoch) and the services offered in it. */
    public static class Slot {
        public long timeId;
        public long startTime;
        public long endTime;
        public String serviceIds;
    }

    /** One wallet entry: transferType 1 = money out (a withdrawal), else money in; status 1 = settled, 0 = waiting for settlement. */
    public static class Bill {
        public long detailId;
        public double amount;
        public int transferType;
        public int status;
        public String title;
        public String event;
        public long createTime;
    }

    private final Map<String, Work> works = new LinkedHashMap<>();
    private long nextWorkId = 1;

    private void loadWork(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            Work work = BackendServer.GSON.fromJson(e.getValue(), Work.class);
            for (Bill bill : work.bills) {
                nextWorkId = Math.max(nextWorkId, bill.detailId + 1);
            }
            works.put(e.getKey(), work);
        }
    }

    /** The work state of a consultant (created empty on first use); callers lock on this State while they change it. */
    public synchronized Work work(String displayId) {
        return works.computeIfAbsent(displayId, id -> new Work());
    }

    public synchronized long nextWorkId() {
        return nextWorkId++;
    }
}
