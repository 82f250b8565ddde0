// Backend stand-in for tests and the start command: consultation paths (consultant and talker lists, my consultation orders).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part C: consultants (kind 0) and talkers (kind 1) from the seed's "consultants"; lists filtered by
 * the request's area, city and sex, ordered by price when priceAsc is sent, paged by page/limit.
 */
public final class ConsultHandler {

    /** A consultant or a talker. */
    public static class Consultant {
        public long id;
        public long userId;
        /** 0 consultant, 1 talker. */
        public int kind;
        public String name;
        public String avatar;
        public List<String> areas = new ArrayList<>();
        public List<String> label = new ArrayList<>();
        public String city;
        public int sex;
        public long consultNum;
        public long listenNum;
        public double price;
        public long duration;
        public int talkStatus;
    }

    /** A consultant's bookable time; orderId is null while it is free. */
    public static class Slot {
        public long id;
        public long doctorId;
        public long startTime;
        public long endTime;
        public String orderId;
    }

    /** A consultation order; status 0 unpaid, 1 paid (to be served), 4 cancelled. */
    public static class Order {
        public String orderId;
        public String displayId;
        public long doctorId;
        public long slotId;
        public int status;
        public int hasReset;
        public String serviceName;
        public String serviceType = "online";
        public String content;
        public double price;
    }

    static final int UNPAID = 0;
    static final int PAID = 1;
    static final int CANCELLED = 4;

    /** Part C's share of {@link State}. */
    public static class Data {
        public final List<Consultant> consultants = new ArrayList<>();
        public final Map<Long, Slot> slots = new LinkedHashMap<>();
        public final Map<String, Order> orders = new LinkedHashMap<>();

        void load(JsonObject seed) {
            if (seed.has("consultants")) {
                for (JsonElement element : seed.getAsJsonArray("consultants")) {
                    consultants.add(BackendServer.GSON.fromJson(element, Consultant.class));
                }
            }
            if (seed.has("consultSlots")) {
                for (JsonElement element : seed.getAsJsonArray("consultSlots")) {
                    Slot slot = BackendServer.GSON.fromJson(element, Slot.class);
                    slots.put(slot.id, slot);
                }
            }
            if (seed.has("consultOrders")) {
                for (JsonElement element : seed.getAsJsonArray("consultOrders")) {
                    Order order = BackendServer.GSON.fromJson(element, Order.class);
                    orders.put(order.orderId, order);
                    Slot slot = slots.get(order.slotId);
                    if (slot != null && order.status != CANCELLED) {
                        slot.orderId = order.orderId;
                    }
                }
            }
        }

        Consultant consultant(long id) {
            for (Consultant c : consultants) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }
    }

    private ConsultHandler() {
    }

    public static void register(BackendServer server) {
        server.route("/zendemex/consulting/getConsultantList", call -> page(call, list(call, 0), ConsultHandler::consultantItem));
        server.route("/acme/talk/getTalkerList", call -> page(call, list(call, 1), ConsultHandler::talkerItem));
        server.route("/zendemex/doctorOrder/getMyConsultOrderDetail", ConsultHandler::orderDetail);
        server.route("/zendemex/doctorOrder/reSetMyServiceOrder", ConsultHandler::resetServiceTime);
    }

    /** The caller's own order named by orderId. */
    static Order ownOrder(Call call, State.User user) throws BackendServer.Fail {
        Order order = call.state.consult.orders.get(call.require("orderId"));
        if (order == null || !user.displayId.equals(order.displayId)) {
            throw new BackendServer.Fail(0, "订单不存在");
        }
        return order;
    }

    static Object orderDetail(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            Consultant doctor = call.state.consult.consultant(order.doctorId);
            Slot slot = call.state.consult.slots.get(order.slotId);
            JsonObject detail = new JsonObject();
            detail.addProperty("orderId", order.orderId);
            detail.addProperty("orderStatus", order.status);
            detail.addProperty("orderStatusName", order.status == UNPAID ? "待支付" : order.status == PAID ? "待服务" : "已取消");
            detail.addProperty("hasReset", order.hasReset);
            detail.addProperty("serviceName", order.serviceName);
            detail.addProperty("serviceType", order.serviceType);
            detail.addProperty("consultContent", order.content);
            detail.addProperty("doctorId", String.valueOf(order.doctorId));
            if (doctor != null) {
                detail.addProperty("nickName", doctor.name);
                detail.add("covers", common(call.server, doctor, "consult_detail").get("covers"));
            }
            if (slot != null) {
                detail.addProperty("startTime", String.valueOf(slot.startTime));
                detail.addProperty("appointmentTime", APPOINTMENT.format(java.time.Instant.ofEpochMilli(slot.startTime)));
            }
            return detail;
        }
    }

    /** Moves an unpaid or paid order to another free time of the same consultant, once. */
    static Object resetServiceTime(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        long slotId = parseInt(call.require("serviceTimeId"), -1);
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            if (order.status == CANCELLED) {
                throw new BackendServer.Fail(0, "订单已取消");
            }
            if (order.hasReset != 0) {
                throw new BackendServer.Fail(0, "咨询时间只能修改一次");
            }
            Slot slot = call.state.consult.slots.get(slotId);
            if (slot == null || slot.doctorId != order.doctorId) {
                throw new BackendServer.Fail(0, "该时间不可预约");
            }
            if (slot.orderId != null) {
                throw new BackendServer.Fail(0, "该时间已被预约");
            }
            Slot old = call.state.consult.slots.get(order.slotId);
            if (old != null && order.orderId.equals(old.orderId)) {
                old.orderId = null;
            }
            slot.orderId = order.orderId;
            order.slotId = slot.id;
            order.hasReset = 1;
            return null;
        }
    }

    static final java.time.format.DateTimeFormatter APPOINTMENT =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(java.time.ZoneId.of("Asia/Shanghai"));

    interface ItemWriter {
        JsonObject write(BackendServer server, Consultant c);
    }

    /** The consultants of one kind that match the request's filters, in the requested price order. */
    static List<Consultant> list(Call call, int kind) {
        String area = call.param("areas", null);
        String city = call.param("city", null);
        String sex = call.param("sex", null);
        List<Consultant> result = new ArrayList<>();
        synchronized (call.state) {
            for (Consultant c : call.state.consult.consultants) {
                if (c.kind != kind
                        || (area != null && !c.areas.contains(area))
                        || (city != null && !city.equals(c.city))
                        || (sex != null && !sex.equals(String.valueOf(c.sex)))) {
                    continue;
                }
                result.add(c);
            }
        }
        String priceAsc = call.param("priceAsc", null);
        if ("1".equals(priceAsc)) {
            result.sort(Comparator.comparingDouble(c -> c.price));
        } else if ("0".equals(priceAsc)) {
            result.sort(Comparator.comparingDouble((Consultant c) -> c.price).reversed());
        }
        return result;
    }

    /** One page (page from 1, limit items) of the list: {list, cursor, count, total, limit, hasMore}. */
    static JsonObject page(Call call, List<Consultant> all, ItemWriter writer) {
        int page = Math.max(1, parseInt(call.param("page", "1"), 1));
        int limit = Math.max(1, parseInt(call.param("limit", "10"), 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JsonArray list = new JsonArray();
        for (Consultant c : all.subList(from, to)) {
            list.add(writer.write(call.server, c));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("cursor", to);
        data.addProperty("count", to - from);
        data.addProperty("total", all.size());
        data.addProperty("limit", limit);
        data.addProperty("hasMore", to < all.size() ? 1 : 0);
        return data;
    }

    static JsonObject consultantItem(BackendServer server, Consultant c) {
        JsonObject item = common(server, c, "consult_detail");
        JsonObject service = new JsonObject();
        service.addProperty("price", c.price);
        service.addProperty("duration", c.duration);
        JsonObject ext = new JsonObject();
        ext.add("areas", BackendServer.GSON.toJsonTree(c.areas));
        ext.add("label", BackendServer.GSON.toJsonTree(c.label));
        ext.addProperty("consultNum", c.consultNum);
        ext.add("serviceInfo", service);
        ext.addProperty("talkStatus", c.talkStatus);
        ext.addProperty("userId", c.userId);
        item.add("ext", ext);
        return item;
    }

    static JsonObject talkerItem(BackendServer server, Consultant c) {
        JsonObject item = common(server, c, "listen_detail");
        item.add("areas", BackendServer.GSON.toJsonTree(c.areas));
        item.addProperty("listenNum", c.listenNum);
        item.addProperty("price", c.price);
        item.addProperty("duration", c.duration);
        item.addProperty("talkStatus", c.talkStatus);
        item.addProperty("userId", c.userId);
        return item;
    }

    private static JsonObject common(BackendServer server, Consultant c, String detailPath) {
        JsonObject item = new JsonObject();
        item.addProperty("id", c.id);
        item.addProperty("title", c.name);
        item.addProperty("scheme", "zendemex://health/doctor/" + detailPath + "?doctorId=" + c.id);
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", c.avatar == null ? null : c.avatar.replace("{host}", server.host()));
        covers.add(cover);
        item.add("covers", covers);
        return item;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
