// Backend stand-in for tests and the start command: interest groups, posts (moments), follows, messages, feedback and the Me tab's counts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/message/v2/message/getGroupList: com.zendemex.health.task.GetMessageGroupTask, app.health.api2.MessageApi.getMessageGroupList</li>
 * <li>/message/v2/message/getMessageList (msgType, page, limit; read marks them read): app.request.MessageListRequest2</li>
 * <li>/cms/app/getCmsInfo: app.health.api2.UserApi.getCmsInfo (UserCenterViewModel.getUserRelatedNum)</li>
 * <li>/user/profile/functions: UserApi.getUserFunctions (UserCenterViewModel.getUserFunction)</li>
 * <li>/zendemex/app/shareApp: UserApi.shareApp (the Me tab's 分享APP), the share texts of each platform</li>
 * <li>/user/relation/follow, /user/relation/unFollow (displayFollowId): UserApi.follow / unFollow;
 *     /zendemex/follows/getFollows: FollowActivity's list of the users the caller follows</li>
 * <li>/interaction/feedback/feedback (businessId, content, toUserId, contentId): app.request.FeedbackRequest</li>
 * <li>/group/app/getGroupList, /group/app/recommendGroupList, /group/app/getMyJoinGroup: group lists</li>
 * <li>/group/app/updateGroup (groupId, groupName, introduce, permission): the owner edits the group</li>
 * <li>/group/app/createGroup (groupName, introduce, permission, cover), /group/app/output (groupId): create, leave</li>
 * <li>/upload/getUploadConfig (businessId, fileName), /oss/upload (the form post of the file): com.ixrorel.basic.http.internal.InternalUploadTask
 *     and InternalUploadActuator (HobbyCreateActivity's cover, UploadManager, EditUserInfoActivity ...)</li>
 * <li>/group/invite/applyGroupInvite (groupId, inviteContent): app.request.GroupInviteApplyRequest (JoinHobbyActivity)</li>
 * <li>/group/invite/getGroupInviteList (groupId), /group/invite/getGroupInviteListByUser, /group/invite/passGroupInvite
 *     (groupInviteId, inviteStatus 2 agree / 0 ignore): HobbyApplyListActivity, HobbyApplyDetailActivity</li>
 * <li>/group/member/getGroupMembersPager (groupId), /group/member/kickedOut (groupId, userId): HobbyMemberListActivity</li>
 * <li>/group/member/getGroupChildByUser (groupId): HobbyManageActivity, the caller's children in the group (none kept)</li>
 * <li>/group/app/updateGroupAnnouncement (groupId, announcement), /group/app/dismissGroup (groupId): SetBulletinActivity, HobbyManageActivity</li>
 * <li>/group/app/getGroupRecommendByRand, /group/app/getGroupMomentRecommendList, /group/app/getGroupDetails (groupId),
 *     /group/member/createMember (groupId, open groups only): CircleFragment, HobbyDetailActivity, JoinHobbyActivity</li>
 * <li>/zendemex/user/getUser (userId), /cms/app/userContentList, /cms/album/getAlbumMyCreate: AdultActivity</li>
 * <li>/group/moment/getGroupMomentDetails (momentId): app.request.GroupMomentDetailsRequest (GroupNewsDetailsActivity), each moment with ijoined, whether the caller has joined its group</li>
 * <li>/group/moment/createMoment (groupId, content, anonymous, imgs, videos, audios), /group/moment/getGroupMomentList (groupId), /group/moment/getGroupEssenceMomentListByGroup
 *     (groupId: its moments marked essence),
 *     /group/moment/getUserMomentList (userId as AdultActivity sends it, or displayId; else the caller's), /group/moment/removeGroupMoment (momentId)</li>
 * <li>/group/moment/share (momentId), /group/app/share (groupId): GroupNewsInteractionBaseWidget, HobbyDetailActivity; the share
 *     texts (ShareDefaultBean) of the post or the group and its link; a post's share counts in its shareCount</li>
 * </ul>
 * Seed keys: "groups" (groupId, userId, groupName, introduce, announcement, permission, members),
 * "moments" (momentId, groupId, userId, content, createTime, essence), "follows" ({displayId: [displayId]}),
 * "messageTypes" ([{businessId, msgType, msgName, icon}]), "messages" (msgId, toUser, msgType, title,
 * createTime, author), "functions" ({my: [...], other: [...]}), "shareApp" ({title, shareInfo: [{platform, title, summary, linkUrl}]}).
 */
public final class SocialHandler {

    private SocialHandler() {
    }

    /** The part's data, kept in {@link State#social}. */
    public static class Data {
        final List<JsonObject> groups = new ArrayList<>();
        final Map<String, Set<String>> members = new LinkedHashMap<>();
        final List<JsonObject> moments = new ArrayList<>();
        final Map<String, Set<String>> follows = new LinkedHashMap<>();
        final List<JsonObject> messageTypes = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final List<JsonObject> invites = new ArrayList<>();
        /** Issued upload keys and their signatures; the files posted under them. */
        final Map<String, String> uploadKeys = new LinkedHashMap<>();
        public final Map<String, byte[]> uploads = new LinkedHashMap<>();
        final JsonObject functions;
        final JsonObject shareApp;
        long nextId = 50000;

        Data(JsonObject seed) {
            for (JsonObject group : objects(seed, "groups")) {
                Set<String> ids = new LinkedHashSet<>();
                if (group.has("members")) {
                    for (JsonElement id : group.remove("members").getAsJsonArray()) {
                        ids.add(id.getAsString());
                    }
                }
                members.put(group.get("groupId").getAsString(), ids);
                groups.add(group);
            }
            moments.addAll(objects(seed, "moments"));
            if (seed.has("follows")) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
                    Set<String> ids = new LinkedHashSet<>();
                    e.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                    follows.put(e.getKey(), ids);
                }
            }
            messageTypes.addAll(objects(seed, "messageTypes"));
            messages.addAll(objects(seed, "messages"));
            functions = seed.has("functions") ? seed.getAsJsonObject("functions") : new JsonObject();
            shareApp = seed.has("shareApp") ? seed.getAsJsonObject("shareApp") : new JsonObject();
        }

        String newId() {
            return String.valueOf(++nextId);
        }

        JsonObject group(String groupId) throws BackendServer.Fail {
            for (JsonObject group : groups) {
                if (group.get("groupId").getAsString().equals(groupId)) {
                    return group;
                }
            }
            throw new BackendServer.Fail(0, "兴趣圈不存在");
        }
    }

    static void register(BackendServer server) {
        server.route("/message/v2/message/getGroupList", SocialHandler::messageGroups);
        server.route("/message/v2/message/getMessageList", SocialHandler::messageList);
        server.route("/cms/app/getCmsInfo", SocialHandler::counts);
        server.route("/user/profile/functions", call -> call.server.expand(call.state.social.functions));
        server.route("/zendemex/app/shareApp", call -> call.server.expand(call.state.social.shareApp));
        server.route("/user/relation/follow", call -> follow(call, true));
        server.route("/user/relation/unFollow", call -> follow(call, false));
        server.route("/zendemex/follows/getFollows", SocialHandler::followed);
        server.route("/interaction/feedback/feedback", SocialHandler::feedback);
        server.route("/group/app/getGroupList", call -> groupList(call, g -> true));
        server.route("/group/app/recommendGroupList", call -> {
            String me = me(call);
            return groupList(call, g -> !joined(call, g, me));
        });
        server.route("/group/app/getMyJoinGroup", call -> {
            String me = call.requireUser().displayId;
            return groups(call, g -> joined(call, g, me));
        });
        server.route("/group/app/createGroup", SocialHandler::createGroup);
        server.route("/upload/getUploadConfig", SocialHandler::uploadConfig);
        server.route("/oss/upload", SocialHandler::upload);
        server.route("/group/app/output", SocialHandler::leaveGroup);
        server.route("/group/invite/applyGroupInvite", SocialHandler::joinGroup);
        server.route("/group/moment/createMoment", SocialHandler::createMoment);
        server.route("/group/moment/getGroupMomentList", call -> {
            String groupId = call.require("groupId");
            return momentList(call, m -> groupId.equals(str(m, "groupId")));
        });
        server.route("/group/moment/getGroupEssenceMomentListByGroup", call -> {
            String groupId = call.require("groupId");
            return momentList(call, m -> groupId.equals(str(m, "groupId")) && m.has("essence") && m.get("essence").getAsBoolean());
        });
        server.route("/group/moment/getUserMomentList", call -> {
            String displayId = call.param("userId", call.param("displayId", me(call)));
            return momentList(call, m -> displayId != null && displayId.equals(str(m, "userId")));
        });
        server.route("/group/moment/removeGroupMoment", SocialHandler::removeMoment);
        server.route("/group/moment/getGroupMomentDetails", SocialHandler::momentDetails);
        server.route("/group/moment/share", SocialHandler::shareMoment);
        server.route("/group/app/share", call -> {
            synchronized (call.state) {
                JsonObject group = call.state.social.group(call.require("groupId"));
                return share(call, str(group, "groupName"), str(group, "introduce"), "/group/" + str(group, "groupId"));
            }
        });
        server.route("/group/invite/getGroupInviteList", call -> {
            String me = call.requireUser().displayId;
            String groupId = call.require("groupId");
            synchronized (call.state) {
                owned(call, groupId, me);
            }
            return inviteList(call, i -> groupId.equals(str(i, "groupId")));
        });
        server.route("/group/invite/getGroupInviteListByUser", call -> {
            String me = call.requireUser().displayId;
            return inviteList(call, i -> {
                try {
                    return me.equals(str(call.state.social.group(str(i, "groupId")), "userId"));
                } catch (BackendServer.Fail gone) {
                    return false;
                }
            });
        });
        server.route("/group/invite/passGroupInvite", SocialHandler::passInvite);
        server.route("/group/member/getGroupMembersPager", SocialHandler::members);
        server.route("/group/member/kickedOut", SocialHandler::kickOut);
        server.route("/group/member/getGroupChildByUser", call -> {
            call.requireUser();
            call.state.social.group(call.require("groupId"));
            return new JsonArray(); // the caller's children in the group: no children are kept
        });
        server.route("/group/app/updateGroupAnnouncement", call -> {
            String me = call.requireUser().displayId;
            synchronized (call.state) {
                JsonObject group = owned(call, call.require("groupId"), me);
                group.addProperty("announcement", call.param("announcement", ""));
                return group(call, group, me);
            }
        });
        server.route("/group/app/updateGroup", call -> {
            String me = call.requireUser().displayId;
            synchronized (call.state) {
                JsonObject group = owned(call, call.require("groupId"), me);
                group.addProperty("groupName", call.require("groupName"));
                group.addProperty("introduce", call.param("introduce", ""));
                group.addProperty("permission", Integer.parseInt(call.param("permission", "0")));
                cover(call, group);
                return group(call, group, me);
            }
        });
        server.route("/group/app/dismissGroup", SocialHandler::dismissGroup);
        server.route("/group/app/getGroupRecommendByRand", call -> {
            String me = me(call);
            return groupList(call, g -> !joined(call, g, me));
        });
        server.route("/group/app/getGroupMomentRecommendList", call -> momentList(call, m -> true));
        server.route("/group/app/getGroupDetails", call -> {
            String me = me(call);
            synchronized (call.state) {
                return group(call, call.state.social.group(call.require("groupId")), me);
            }
        });
        server.route("/group/member/createMember", call -> {
            synchronized (call.state) {
                if (call.state.social.group(call.require("groupId")).get("permission").getAsInt() != 0) {
                    throw new BackendServer.Fail(0, "入圈需圈主同意");
                }
                return joinGroup(call);
            }
        });
        server.route("/zendemex/user/getUser", SocialHandler::userPage);
        server.route("/cms/app/userContentList", call -> page(call, new JsonArray()));
        server.route("/cms/album/getAlbumMyCreate", call -> page(call, new JsonArray()));
    }

    /** A user's page: the profile, the caller's follow state (hasFlow) and the fan count. */
    static Object userPage(Call call) throws BackendServer.Fail {
        State.User user = call.state.user(call.require("userId"));
        if (user == null) {
            throw new BackendServer.Fail(0, "用户不存在");
        }
        JsonObject out = ConfigUserHandler.member(call, user, null);
        synchronized (call.state) {
            out.addProperty("hasFlow", relation(call, me(call), user.displayId));
            int fans = 0;
            for (Set<String> followed : call.state.social.follows.values()) {
                fans += followed.contains(user.displayId) ? 1 : 0;
            }
            out.addProperty("fansCount", fans);
        }
        return out;
    }

    /** hasFlow: 1 when me follows other, plus 2 when other follows me (3 = each other). */
    private static int relation(Call call, String me, String other) {
        Set<String> none = new LinkedHashSet<>();
        return (call.state.social.follows.getOrDefault(me, none).contains(other) ? 1 : 0)
                + (call.state.social.follows.getOrDefault(other, none).contains(me) ? 2 : 0);
    }

    // ---- messages ----

    /** One row per message type: its newest message and the caller's unread count. */
    static Object messageGroups(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (JsonObject type : call.state.social.messageTypes) {
                int msgType = type.get("msgType").getAsInt();
                JsonObject newest = null;
                int unread = 0;
                for (JsonObject message : call.state.social.messages) {
                    if (msgType == message.get("msgType").getAsInt() && me.equals(str(message, "toUser"))) {
                        if (newest == null || message.get("createTime").getAsLong() > newest.get("createTime").getAsLong()) {
                            newest = message;
                        }
                        if (!message.has("read") || !message.get("read").getAsBoolean()) {
                            unread++;
                        }
                    }
                }
                JsonObject row = type.deepCopy();
                row.addProperty("noReadNum", unread);
                if (newest != null) {
                    row.add("firstMessage", message(call, newest));
                    row.addProperty("lastMessageDateTime", newest.get("createTime").getAsLong());
                }
                list.add(call.server.expand(row));
            }
        }
        return page(call, list);
    }

    /** The caller's messages of one type, newest first; reading them marks them read. */
    static Object messageList(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        int msgType = Integer.parseInt(call.require("msgType"));
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject message : call.state.social.messages) {
                if (msgType == message.get("msgType").getAsInt() && me.equals(str(message, "toUser"))) {
                    mine.add(message);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            for (JsonObject message : mine) {
                list.add(message(call, message));
                message.addProperty("read", true);
            }
        }
        return page(call, list);
    }

    private static JsonObject message(Call call, JsonObject message) {
        JsonObject out = new JsonObject();
        out.addProperty("msgId", str(message, "msgId"));
        out.addProperty("title", str(message, "title"));
        out.addProperty("createTime", message.get("createTime").getAsLong());
        String author = str(message, "author");
        if (author != null && call.state.user(author) != null) {
            out.add("author", ConfigUserHandler.member(call, call.state.user(author), null));
        }
        return out;
    }

    // ---- Me ----

    /** The caller's counts: posts, follows, favourites, history (MeHandler's) and unused coupons. */
    static Object counts(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonObject counts = new JsonObject();
        synchronized (call.state) {
            int moments = 0;
            for (JsonObject moment : call.state.social.moments) {
                if (me.equals(str(moment, "userId"))) {
                    moments++;
                }
            }
            counts.addProperty("momentCount", moments);
            counts.addProperty("followCount", call.state.social.follows.getOrDefault(me, new LinkedHashSet<>()).size());
            counts.addProperty("favoriteCount", call.state.me.favorites.getOrDefault(me, new java.util.LinkedList<>()).size());
            counts.addProperty("historyCount", call.state.me.history.getOrDefault(me, new java.util.LinkedList<>()).size());
            int coupons = 0;
            for (ConsultHandler.Coupon coupon : call.state.consult.coupons) {
                coupons += me.equals(coupon.displayId) && coupon.orderId == null ? 1 : 0;
            }
            counts.addProperty("couponCount", coupons);
        }
        return counts;
    }

    /** The users the caller follows, each with the link to their page (FollowFragment, cursor pages). */
    static Object followed(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (String id : call.state.social.follows.getOrDefault(me, new LinkedHashSet<>())) {
                State.User user = call.state.user(id);
                if (user != null) {
                    JsonObject row = ConfigUserHandler.member(call, user, null);
                    row.addProperty("scheme", "zdhealth://user/user_detail?userId=" + id);
                    list.add(row);
                }
            }
        }
        return page(call, list);
    }

    /** Follows or unfollows a user; answers the caller's follow count. */
    static Object follow(Call call, boolean follow) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String other = call.require("displayFollowId");
        if (call.state.user(other) == null) {
            throw new BackendServer.Fail(0, "用户不存在");
        }
        if (other.equals(me)) {
            throw new BackendServer.Fail(0, "不能关注自己");
        }
        synchronized (call.state) {
            Set<String> mine = call.state.social.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (follow) {
                mine.add(other);
            } else {
                mine.remove(other);
            }
            return relation(call, me, other);
        }
    }

    static Object feedback(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonObject item = new JsonObject();
        item.addProperty("userId", me);
        item.addProperty("businessId", call.param("businessId"));
        item.addProperty("content", call.require("content"));
        item.addProperty("toUserId", call.param("toUserId"));
        item.addProperty("contentId", call.param("contentId"));
        synchronized (call.state) {
            call.state.social.feedback.add(item);
            return "反馈成功";
        }
    }

    // ---- groups ----

    private static String me(Call call) {
        State.User user = call.user();
        return user == null ? null : user.displayId;
    }

    private static boolean joined(Call call, JsonObject group, String displayId) {
        return displayId != null && call.state.social.members.get(str(group, "groupId")).contains(displayId);
    }

    static Object groupList(Call call, Predicate<JsonObject> keep) {
        return page(call, groups(call, keep));
    }

    /** The groups kept, each as the caller sees it, as a plain list (the joined groups are answered so). */
    static JsonArray groups(Call call, Predicate<JsonObject> keep) {
        String me = me(call);
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (JsonObject group : call.state.social.groups) {
                if (keep.test(group)) {
                    list.add(group(call, group, me));
                }
            }
        }
        return list;
    }

    private static JsonObject group(Call call, JsonObject group, String me) {
        JsonObject out = group.deepCopy();
        int count = call.state.social.members.get(str(group, "groupId")).size();
        out.addProperty("allCount", count);
        out.addProperty("groupMemberCount", count);
        out.addProperty("ijoined", joined(call, group, me));
        out.addProperty("createByMe", me != null && me.equals(str(group, "userId")));
        return out;
    }

    /** A "cover" param (an uploaded file's link) becomes the group's covers in each size. */
    private static void cover(Call call, JsonObject group) {
        String cover = call.param("cover");
        if (cover != null && !cover.isEmpty()) {
            group.add("covers", sizes(cover));
        }
    }

    /** One picture's link in each size (s, m, b). */
    private static JsonObject sizes(String link) {
        JsonObject covers = new JsonObject();
        for (String size : new String[]{"s", "m", "b"}) {
            covers.addProperty(size, link);
        }
        return covers;
    }

    /** The OSS-style form for one file of the caller: its own key, signed; the form posts to /oss/upload. */
    static Object uploadConfig(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonObject oss = new JsonObject();
        synchronized (call.state) {
            String key = call.require("businessId") + "/" + me + "/" + call.state.social.newId() + "-" + call.require("fileName");
            // The signature here is a random UUID that this stub keeps and later compares as is,
            // and the policy holds only the key, with accessId set to the caller's displayId;
            // Alibaba Cloud OSS instead takes accessId as an access key ID and checks a signature
            // computed with HMAC-SHA1 over the Base64 policy using the matching secret, and its
            // policy carries an expiration and conditions.
            String signature = java.util.UUID.randomUUID().toString();
            call.state.social.uploadKeys.put(key, signature);
            oss.addProperty("accessId", me);
            oss.addProperty("policy", java.util.Base64.getEncoder().encodeToString(("{\"key\":\"" + key + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            oss.addProperty("signature", signature);
            oss.addProperty("key", key);
            oss.addProperty("callback", "");
            oss.addProperty("host", "http://" + call.server.host() + "/oss/upload");
            oss.addProperty("linkUrl", "http://" + call.server.host() + "/oss/" + key);
        }
        return oss;
    }

    /** The form post of a file under an issued key with its signature; anything else is refused (403). */
    static Object upload(Call call) throws BackendServer.Fail {
        byte[] file = call.files.get("file");
        synchronized (call.state) {
            String key = call.param("key", "");
            String signature = call.state.social.uploadKeys.get(key);
            if (signature == null || !signature.equals(call.param("signature")) || file == null) {
                throw new BackendServer.Fail(403, "AccessDenied");
            }
            call.state.social.uploadKeys.remove(key);
            call.state.social.uploads.put(key, file);
            JsonObject stored = new JsonObject();
            stored.addProperty("key", key);
            stored.addProperty("size", file.length);
            return stored;
        }
    }

    static Object createGroup(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonObject group = new JsonObject();
        synchronized (call.state) {
            group.addProperty("groupId", call.state.social.newId());
            group.addProperty("userId", me);
            group.addProperty("groupName", call.require("groupName"));
            group.addProperty("introduce", call.param("introduce", ""));
            group.addProperty("announcement", "");
            group.addProperty("permission", Integer.parseInt(call.param("permission", "0")));
            group.addProperty("createTime", System.currentTimeMillis());
            cover(call, group);
            call.state.social.groups.add(group);
            Set<String> ids = new LinkedHashSet<>();
            ids.add(me);
            call.state.social.members.put(str(group, "groupId"), ids);
            return group(call, group, me);
        }
    }

    /**
     * Joins an open group (permission 0) at once; for a group that needs approval (permission 1) files
     * an application (inviteStatus 1) that its owner passes or ignores. Answers the group as the caller
     * now sees it.
     */
    static Object joinGroup(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String me = user.displayId;
        synchronized (call.state) {
            JsonObject group = call.state.social.group(call.require("groupId"));
            if (joined(call, group, me)) {
                throw new BackendServer.Fail(0, "已加入该兴趣圈");
            }
            if (group.get("permission").getAsInt() == 0) {
                call.state.social.members.get(str(group, "groupId")).add(me);
            } else {
                JsonObject invite = new JsonObject();
                invite.addProperty("groupInviteId", call.state.social.newId());
                invite.addProperty("groupId", str(group, "groupId"));
                invite.addProperty("groupName", str(group, "groupName"));
                invite.addProperty("userId", me);
                invite.addProperty("nickName", user.nickName);
                invite.addProperty("inviteContent", call.param("inviteContent", ""));
                invite.addProperty("inviteTime", System.currentTimeMillis());
                invite.addProperty("inviteStatus", 1);
                call.state.social.invites.add(invite);
            }
            return group(call, group, me);
        }
    }

    /** The group when the caller owns it, else a failure. */
    private static JsonObject owned(Call call, String groupId, String me) throws BackendServer.Fail {
        JsonObject group = call.state.social.group(groupId);
        if (!me.equals(str(group, "userId"))) {
            throw new BackendServer.Fail(0, "只有圈主可以操作");
        }
        return group;
    }

    static Object inviteList(Call call, Predicate<JsonObject> keep) {
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (JsonObject invite : call.state.social.invites) {
                if (keep.test(invite)) {
                    JsonObject out = invite.deepCopy();
                    State.User applicant = call.state.user(str(invite, "userId"));
                    if (applicant != null) {
                        out.add("avatar", ConfigUserHandler.member(call, applicant, null).get("avatar"));
                    }
                    list.add(out);
                }
            }
        }
        return page(call, list);
    }

    /** The owner answers an application: inviteStatus 2 lets the applicant in, 0 ignores it. */
    static Object passInvite(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String inviteId = call.require("groupInviteId");
        int status = Integer.parseInt(call.require("inviteStatus"));
        synchronized (call.state) {
            for (JsonObject invite : call.state.social.invites) {
                if (inviteId.equals(str(invite, "groupInviteId"))) {
                    JsonObject group = owned(call, str(invite, "groupId"), me);
                    if (invite.get("inviteStatus").getAsInt() != 1) {
                        throw new BackendServer.Fail(0, "该申请已处理");
                    }
                    invite.addProperty("inviteStatus", status);
                    if (status == 2) {
                        call.state.social.members.get(str(group, "groupId")).add(str(invite, "userId"));
                    }
                    return status;
                }
            }
        }
        throw new BackendServer.Fail(0, "申请不存在");
    }

    static Object members(Call call) throws BackendServer.Fail {
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            JsonObject group = call.state.social.group(call.require("groupId"));
            for (String id : call.state.social.members.get(str(group, "groupId"))) {
                State.User member = call.state.user(id);
                if (member != null) {
                    JsonObject out = new JsonObject();
                    out.addProperty("userId", member.displayId);
                    out.addProperty("groupId", str(group, "groupId"));
                    out.addProperty("sex", member.sex);
                    out.addProperty("groupCreater", member.displayId.equals(str(group, "userId")));
                    JsonObject response = new JsonObject();
                    response.addProperty("displayId", member.displayId);
                    response.addProperty("nickName", member.nickName);
                    response.addProperty("sex", member.sex);
                    response.add("avatar", ConfigUserHandler.member(call, member, null).get("avatar"));
                    out.add("memberResponse", response);
                    list.add(out);
                }
            }
        }
        return page(call, list);
    }

    static Object kickOut(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String userId = call.require("userId");
        synchronized (call.state) {
            JsonObject group = owned(call, call.require("groupId"), me);
            if (userId.equals(me)) {
                throw new BackendServer.Fail(0, "不能移出圈主");
            }
            call.state.social.members.get(str(group, "groupId")).remove(userId);
            return group(call, group, me);
        }
    }

    static Object dismissGroup(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        synchronized (call.state) {
            JsonObject group = owned(call, call.require("groupId"), me);
            String groupId = str(group, "groupId");
            call.state.social.groups.remove(group);
            call.state.social.members.remove(groupId);
            call.state.social.moments.removeIf(m -> groupId.equals(str(m, "groupId")));
            call.state.social.invites.removeIf(i -> groupId.equals(str(i, "groupId")));
            return groupId;
        }
    }

    static Object leaveGroup(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        synchronized (call.state) {
            JsonObject group = call.state.social.group(call.require("groupId"));
            if (me.equals(str(group, "userId"))) {
                throw new BackendServer.Fail(0, "圈主不能退出兴趣圈");
            }
            call.state.social.members.get(str(group, "groupId")).remove(me);
            return group(call, group, me);
        }
    }

    // ---- posts ----

    static Object createMoment(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        synchronized (call.state) {
            JsonObject group = call.state.social.group(call.require("groupId"));
            if (!joined(call, group, me)) {
                throw new BackendServer.Fail(0, "加入兴趣圈后才能发布");
            }
            JsonObject moment = new JsonObject();
            moment.addProperty("momentId", call.state.social.newId());
            moment.addProperty("groupId", str(group, "groupId"));
            moment.addProperty("userId", me);
            moment.addProperty("content", call.param("content", ""));
            moment.addProperty("anonymous", Integer.parseInt(call.param("anonymous", "0")));
            media(call, moment);
            moment.addProperty("createTime", System.currentTimeMillis());
            call.state.social.moments.add(moment);
            return moment(call, moment);
        }
    }

    /**
     * The post's uploaded pictures (imgs: source, width, height), video (videos: videoCover, video, w, h, duration) and
     * voice (audios: audio, duration) as sent; a picture's source and a video's cover also in each size (image,
     * videoCovers), as the post's beans read them.
     */
    private static void media(Call call, JsonObject moment) {
        for (String name : new String[]{"imgs", "videos", "audios"}) {
            String sent = call.param(name);
            if (sent != null && !sent.isEmpty()) {
                JsonArray list = JsonParser.parseString(sent).getAsJsonArray();
                for (JsonElement each : list) {
                    JsonObject item = each.getAsJsonObject();
                    if (item.has("source")) {
                        item.add("image", sizes(str(item, "source")));
                    }
                    if (item.has("videoCover")) {
                        item.add("videoCovers", sizes(str(item, "videoCover")));
                    }
                }
                moment.add(name, list);
            }
        }
    }

    static Object removeMoment(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String momentId = call.require("momentId");
        synchronized (call.state) {
            for (JsonObject moment : call.state.social.moments) {
                if (momentId.equals(str(moment, "momentId"))) {
                    if (!me.equals(str(moment, "userId")) && !me.equals(str(call.state.social.group(str(moment, "groupId")), "userId"))) {
                        throw new BackendServer.Fail(0, "只能删除自己的动态");
                    }
                    call.state.social.moments.remove(moment);
                    return momentId;
                }
            }
        }
        throw new BackendServer.Fail(0, "动态不存在");
    }

    static Object momentDetails(Call call) throws BackendServer.Fail {
        String momentId = call.require("momentId");
        synchronized (call.state) {
            for (JsonObject moment : call.state.social.moments) {
                if (momentId.equals(str(moment, "momentId"))) {
                    return moment(call, moment);
                }
            }
        }
        throw new BackendServer.Fail(0, "动态不存在");
    }

    /** The post's share texts (its group's name, its words) and link; the post's shareCount goes up by one. */
    static Object shareMoment(Call call) throws BackendServer.Fail {
        String momentId = call.require("momentId");
        synchronized (call.state) {
            for (JsonObject moment : call.state.social.moments) {
                if (momentId.equals(str(moment, "momentId"))) {
                    moment.addProperty("shareCount", (moment.has("shareCount") ? moment.get("shareCount").getAsInt() : 0) + 1);
                    String groupName = str(moment(call, moment), "groupName");
                    return share(call, groupName == null ? str(moment, "content") : groupName, str(moment, "content"), "/group/moment/" + momentId);
                }
            }
        }
        throw new BackendServer.Fail(0, "动态不存在");
    }

    /** A ShareDefaultBean: the title and words for each platform, the link on this server. */
    private static JsonObject share(Call call, String title, String words, String link) {
        JsonObject share = new JsonObject();
        String url = "http://" + call.server.host() + link;
        share.addProperty("title", title);
        share.addProperty("url", url);
        share.addProperty("shareUrl", url);
        for (String platform : new String[]{"wx", "wxCircle", "dingDing", "qq", "qqZone"}) {
            share.addProperty(platform + "Title", title);
            share.addProperty(platform + "Desc", words);
        }
        share.addProperty("weiboDesc", words);
        return share;
    }

    static Object momentList(Call call, Predicate<JsonObject> keep) {
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject moment : call.state.social.moments) {
                if (keep.test(moment)) {
                    found.add(moment);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            for (JsonObject moment : found) {
                list.add(moment(call, moment));
            }
        }
        return page(call, list);
    }

    private static JsonObject moment(Call call, JsonObject moment) {
        JsonObject out = moment.deepCopy();
        State.User author = call.state.user(str(moment, "userId"));
        if (author != null) {
            JsonObject member = ConfigUserHandler.member(call, author, null);
            out.addProperty("displayId", author.displayId);
            out.addProperty("nickName", author.nickName);
            out.add("avatar", member.get("avatar"));
        }
        try {
            JsonObject group = call.state.social.group(str(moment, "groupId"));
            out.addProperty("groupName", str(group, "groupName"));
            out.addProperty("ijoined", joined(call, group, me(call)));
        } catch (BackendServer.Fail ignored) {
            // a moment of a dismissed group keeps no group name, and no one has joined it
        }
        return out;
    }

    // ---- helpers ----

    /** A page of the list: page (1-based) and limit, or cursor (an index) and limit; default limit 20. */
    static JsonObject page(Call call, JsonArray all) {
        int limit = Math.max(1, Integer.parseInt(call.param("limit", "20")));
        int from;
        if (call.param("cursor") != null && !call.param("cursor").isEmpty() && !"0".equals(call.param("cursor"))) {
            from = Integer.parseInt(call.param("cursor"));
        } else {
            from = (Math.max(1, Integer.parseInt(call.param("page", "1"))) - 1) * limit;
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            list.add(all.get(i));
        }
        boolean more = from + limit < all.size();
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("cursor", more ? from + limit : 0);
        page.addProperty("count", list.size());
        page.addProperty("total", all.size());
        page.addProperty("limit", limit);
        page.addProperty("hasMore", more ? 1 : 0);
        return page;
    }

    /** A page of one tab card (125) with a tab per {title, scheme} pair. */
    static JsonObject tabPage(Call call, String[]... named) {
        JsonArray tabs = new JsonArray();
        for (String[] each : named) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", each[0]);
            tab.addProperty("scheme", each[1]);
            tabs.add(tab);
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardType", 125);
        card.add("item", tabs);
        JsonArray cards = new JsonArray();
        cards.add(card);
        return page(call, cards);
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement element : seed.getAsJsonArray(key)) {
                out.add(element.getAsJsonObject());
            }
        }
        return out;
    }

    private static String str(JsonObject object, String name) {
        return Call.string(object, name);
    }
}
