// Backend stand-in for tests and the start command: chat messages (sent over HTTP, delivered on the IM socket).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /im/user/sendMessage stores a message (form: targetId, messageType, body = the ChatCommentBean
 * JSON, businessId) and pushes it to the receiver's socket as type 10305 with the bean as data;
 * /im/user/getGroupMessages pages the conversation of the caller with targetId, newest first (the
 * caller has then read it); /im/user/getUserGroups lists the caller's conversations, newest first,
 * each with its partner, last message and the number of the partner's messages not yet read;
 * /im/user/getGroupUsers the users of the caller's conversation with targetId (imUserId, nickName, avatar);
 * /im/custom/getImCustom answers the service desk's account (bindId, the seed's "imCustom");
 * /im/user/removeGroup (groupId as getUserGroups gives it) takes the conversation off the caller's list until a newer message.
 */
final class ChatHandler {

    static final int CHAT_PACKET = 10305;
    static final int PAGE = 20;

    private ChatHandler() {
    }

    static void register(BackendServer server) {
        server.route("/im/user/sendMessage", ChatHandler::sendMessage);
        server.route("/im/user/getGroupMessages", ChatHandler::groupMessages);
        server.route("/im/user/getUserGroups", ChatHandler::userGroups);
        server.route("/im/user/getGroupUsers", ChatHandler::groupUsers);
        server.route("/im/custom/getImCustom", ChatHandler::imCustom);
        server.route("/im/user/removeGroup", ChatHandler::removeGroup);
    }

    /** Stores the message with the sender filled in from the session and pushes it to targetId. */
    static Object sendMessage(Call call) throws BackendServer.Fail {
        State.User sender = call.requireUser();
        String targetId = call.require("targetId");
        if (call.state.user(targetId) == null) {
            throw new BackendServer.Fail(0, "用户不存在");
        }
        JsonObject body = Call.json(call.param("body"));
        body.addProperty("fromId", sender.displayId);
        body.addProperty("targetId", targetId);
        String messageType = call.param("messageType");
        if (messageType != null) {
            body.addProperty("messageType", messageType);
        }
        if (!body.has("user") || !body.get("user").isJsonObject()) {
            JsonObject user = new JsonObject();
            user.addProperty("imUserId", sender.displayId);
            user.addProperty("nickName", sender.nickName);
            user.addProperty("avatar", sender.avatar);
            body.add("user", user);
        }
        State.ChatMessage message = call.state.addChatMessage(sender.displayId, targetId,
                call.param("businessId"), body);
        body.addProperty("newMsgId", message.id);
        int delivered = call.server.im() == null ? 0 : call.server.im().push(targetId, CHAT_PACKET, body);
        JsonObject data = new JsonObject();
        data.addProperty("newMsgId", message.id);
        data.addProperty("delivered", delivered);
        return data;
    }

    /** A page of {type: 10305, data: bean}; cursor = how many newer messages the caller already has; hasMore 1/0. */
    static Object groupMessages(Call call) throws BackendServer.Fail {
        State.User caller = call.requireUser();
        String targetId = call.require("targetId");
        int cursor;
        try {
            cursor = Integer.parseInt(call.param("cursor", "0"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "cursor 错误");
        }
        List<State.ChatMessage> all = call.state.chatMessages(caller.displayId, targetId);
        all.forEach(m -> m.read |= caller.displayId.equals(m.targetId));
        JsonArray list = new JsonArray();
        int end = Math.max(0, all.size() - cursor);
        int start = Math.max(0, end - PAGE);
        for (int i = end - 1; i >= start; i--) {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", CHAT_PACKET);
            packet.addProperty("id", all.get(i).id);
            packet.addProperty("fromId", all.get(i).fromId);
            packet.addProperty("toId", all.get(i).targetId);
            packet.addProperty("creatTime", all.get(i).time);
            packet.add("data", all.get(i).body);
            list.add(packet);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("cursor", cursor + list.size());
        data.addProperty("count", list.size());
        data.addProperty("hasMore", start > 0 ? 1 : 0);
        return data;
    }

    /** The caller's conversations as MessageGroupBean (msgType 2000); businessId 110002 for the service desk, else the asked one. */
    static Object userGroups(Call call) throws BackendServer.Fail {
        State.User caller = call.requireUser();
        Map<String, State.ChatMessage> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (State.ChatMessage m : call.state.chatMessages(caller.displayId)) {
            String partner = caller.displayId.equals(m.fromId) ? m.targetId : m.fromId;
            synchronized (call.state) {
                if (Long.parseLong(m.id) <= call.state.removedChats.getOrDefault(caller.displayId + "_" + partner, 0L)) {
                    continue;
                }
            }
            last.remove(partner);
            last.put(partner, m);
            unread.merge(partner, !m.read && caller.displayId.equals(m.targetId) ? 1 : 0, Integer::sum);
        }
        JsonArray groups = new JsonArray();
        List<Map.Entry<String, State.ChatMessage>> newestFirst = new java.util.ArrayList<>(last.entrySet());
        java.util.Collections.reverse(newestFirst);
        for (Map.Entry<String, State.ChatMessage> e : newestFirst) {
            State.User partner = call.state.user(e.getKey());
            JsonObject group = new JsonObject();
            group.addProperty("groupId", caller.displayId + "_" + e.getKey());
            group.addProperty("businessId", e.getKey().equals(call.state.imCustom) ? "110002" : call.param("businessId", "110001"));
            group.addProperty("msgType", 2000);
            group.addProperty("targetId", e.getKey());
            group.addProperty("msgName", partner == null ? e.getKey() : partner.nickName);
            group.addProperty("title", partner == null ? e.getKey() : partner.nickName);
            group.add("cover", partner == null || partner.avatar == null
                    ? call.server.expand(new com.google.gson.JsonPrimitive(call.state.defaultAvatar)) : new com.google.gson.JsonPrimitive(partner.avatar));
            group.add("lastMessage", e.getValue().body);
            group.addProperty("lastMessageDateTime", e.getValue().time);
            group.addProperty("noReadNum", unread.get(e.getKey()));
            groups.add(group);
        }
        return groups;
    }

    /** Marks the caller's conversation (groupId "caller_partner") removed up to its last message; answers 1. */
    static Object removeGroup(Call call) throws BackendServer.Fail {
        State.User caller = call.requireUser();
        String groupId = call.require("groupId");
        String partner = groupId.substring(groupId.indexOf('_') + 1);
        List<State.ChatMessage> all = call.state.chatMessages(caller.displayId, partner);
        if (!groupId.startsWith(caller.displayId + "_") || all.isEmpty()) {
            throw new BackendServer.Fail(0, "会话不存在");
        }
        synchronized (call.state) {
            call.state.removedChats.put(groupId, Long.parseLong(all.get(all.size() - 1).id));
        }
        return 1;
    }

    /** The caller and the partner targetId, as the IM knows them. */
    static Object groupUsers(Call call) throws BackendServer.Fail {
        JsonArray users = new JsonArray();
        for (State.User member : new State.User[] {call.requireUser(), call.state.user(call.require("targetId"))}) {
            if (member != null) {
                JsonObject user = new JsonObject();
                user.addProperty("imUserId", member.displayId);
                user.addProperty("nickName", member.nickName);
                user.addProperty("avatar", member.avatar);
                users.add(user);
            }
        }
        return users;
    }

    static Object imCustom(Call call) throws BackendServer.Fail {
        call.requireUser();
        if (call.state.user(call.state.imCustom) == null) {
            throw new BackendServer.Fail(0, "暂无客服");
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("bindId", call.state.imCustom);
        return custom;
    }
}
