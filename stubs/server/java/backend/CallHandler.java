// Backend stand-in for tests and the start command: the consultation room (who waits in it, for which call).
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * /zendemex/consultOrder/getUserListByOrderId (orderId): ConsultWaitActivity's room: the order's user
 * and consultant, and the service (serviceType 1 voice when the service's name says 语音, else 0 video;
 * surplusDuration the consultant's service length in ms; times the ms until the booked slot starts, 0 once
 * started). Only the order's user or its consultant may ask. The call itself runs over the IM messages
 * (ChatHandler: type 20, operation intoRoom / through / hold).
 * /im/user/queryAnswerMessage (roleType): WorkHomeFragment's call waiting for an answer: the newest voice call request
 * (operation voice) to the caller from a user of their orders, as a 10305 packet, handed out once; none = null.
 */
final class CallHandler {

    private CallHandler() {
    }

    static void register(BackendServer server) {
        server.route("/zendemex/consultOrder/getUserListByOrderId", CallHandler::room);
        server.route("/im/user/queryAnswerMessage", CallHandler::answerMessage);
    }

    static Object answerMessage(Call call) throws BackendServer.Fail {
        State.User caller = call.requireUser();
        State.ChatMessage newest = null;
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                ConsultHandler.Consultant doctor = call.state.consult.consultant(order.doctorId);
                if (doctor == null || !caller.displayId.equals(String.valueOf(doctor.userId))) {
                    continue;
                }
                for (State.ChatMessage message : call.state.chatMessages(caller.displayId, order.displayId)) {
                    JsonObject ext = message.body.has("d") && message.body.get("d").isJsonObject() ? message.body.getAsJsonObject("d") : null;
                    if (caller.displayId.equals(message.targetId) && ext != null && "voice".equals(Call.string(ext, "operation"))
                            && !message.body.has("answered") && (newest == null || message.time > newest.time)) {
                        newest = message;
                    }
                }
            }
            if (newest == null) {
                return null;
            }
            newest.body.addProperty("answered", true);
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("type", ChatHandler.CHAT_PACKET);
        packet.addProperty("id", newest.id);
        packet.addProperty("fromId", newest.fromId);
        packet.addProperty("toId", newest.targetId);
        packet.addProperty("creatTime", newest.time);
        packet.add("data", newest.body);
        return packet;
    }

    static Object room(Call call) throws BackendServer.Fail {
        State.User caller = call.requireUser();
        ConsultHandler.Order order = call.state.consult.orders.get(call.require("orderId"));
        if (order == null) {
            throw new BackendServer.Fail(0, "订单不存在");
        }
        ConsultHandler.Consultant doctor = call.state.consult.consultant(order.doctorId);
        State.User user = call.state.user(order.displayId);
        if (doctor == null || user == null) {
            throw new BackendServer.Fail(0, "订单不存在");
        }
        if (!caller.displayId.equals(order.displayId) && !caller.displayId.equals(String.valueOf(doctor.userId))) {
            throw new BackendServer.Fail(0, "无权进入该咨询室");
        }
        ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
        long start = slot == null ? System.currentTimeMillis() : slot.startTime;
        JsonObject service = new JsonObject();
        service.addProperty("surplusDuration", doctor.duration);
        service.addProperty("serviceType", order.serviceName != null && order.serviceName.contains("语音") ? 1 : 0);
        service.addProperty("ifAllowEnter", 0);
        service.addProperty("startTime", new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(start)));
        service.addProperty("times", Math.max(0, start - System.currentTimeMillis()));
        JsonObject room = new JsonObject();
        room.add("user", person(user.displayId, user.nickName, user.avatar));
        room.add("doctor", person(String.valueOf(doctor.userId), doctor.name, doctor.avatar == null ? null
                : doctor.avatar.replace("{host}", call.server.host())));
        room.add("serviceInfo", service);
        return room;
    }

    private static JsonObject person(String userId, String name, String avatar) {
        JsonObject person = new JsonObject();
        person.addProperty("userId", userId);
        person.addProperty("name", name);
        person.addProperty("avatar", avatar);
        return person;
    }
}
