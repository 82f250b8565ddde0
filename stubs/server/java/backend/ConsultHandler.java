// Backend stand-in for tests and the start command: consultation paths (consultant and talker lists and filters, profile, my consultation orders, ratings) and the pay paths of consultation, talk, album, scale and activity orders (orders stay unpaid).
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
 * Consultants (kind 0) and talkers (kind 1) from the seed's "consultants"; lists filtered by
 * the request's area, city (a name, or a city id of the regions), province (its id), gender, way (serviceType)
 * and crowd (keys joined by commas: a consultant serving any of them), ordered by price
 * when priceAsc is sent, paged by page/limit.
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
        /** The ways (WAYS' types) the consultant serves in, and the keys of the crowds they serve. */
        public List<String> ways = new ArrayList<>();
        public List<String> crowds = new ArrayList<>();
        public String city;
        public int sex;
        public long consultNum;
        public long listenNum;
        public double price;
        /** A talker's price of each further 10 minutes. */
        public double stepPrice;
        public long duration;
        public int talkStatus;
        /** The long-term (several sessions) service the consultant's service is, 0 when it is none. */
        public long longServiceId;
        /** 1 when the consultant takes urgent requests (语音急诊) on a booked-out day. */
        public int urgent;
        /** The consultant's level (1 实习, 2 初级, 3 中级, 4 资深), 0 when none. */
        public int intention;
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
        /** 1 once the caller has rated the service. */
        public int evaluated;
        public String serviceName;
        public String serviceType = "online";
        public String content;
        public double price;
        /** 1 when the order is of a long-term service (长程咨询), with its number of sessions. */
        public int isLongService;
        public int longServiceCount;
        /** A session of a long order: that order's id (the session is booked once it has a slot). */
        public String longOrderId;
        /** A talk's length in 10-minute units. */
        public int count;
        /** The visitor's form (MackConsultantActivity's fields, INFORMATION) once filled, with the time it was. */
        public Map<String, String> information;
        /** When the order was placed (ms). */
        public long createTime = System.currentTimeMillis();
        /** When the order was paid (ms). */
        public long payTime;
        /** The reason an unpaid order was cancelled for (cancelPay's cancelType). */
        public String cancelType;
        /** 1 once its user has deleted it from their lists. */
        public int deleted;
        /** The consultant's last presence in the order's room (orderReport: 1 entered, 2 still there) and when. */
        public int report;
        public long reportTime;
        /** When the order was finished, its time used up (updateStatus); 0 until then. */
        public long finishTime;
    }

    /** A user's coupon; orderId is set once an order has used it. */
    public static class Coupon {
        public String recordId;
        public String displayId;
        public String businessId;
        public String name;
        public double discountAmount;
        public double requirement;
        public String orderId;
        /** The days it is valid from and to, as shown. */
        public String startTime;
        public String endTime;
    }

    /** A long-term service's discount (LongServiceDiscountBean): from number sessions on, type 2 takes discount tenths of the price, type 1 adds giveNum sessions. */
    public static class LongService {
        public long id;
        public int type;
        public String number;
        public double discount;
        public int giveNum;
        public String desc;
        /** The consultant whose it is (their doctorId). */
        public String doctorId;
    }

    /** An album (count: lessons) or a scale (count: questions) that is paid for. */
    public static class Product {
        public String kind;
        public String id;
        public String title;
        public double price;
        public int count;
        /** A scale's number of people who have taken it. */
        public int testNum;
        /** An activity's gift pack: the albums and scales it gives, by kind + ":" + id. */
        public List<String> pack;
    }

    /** An album or scale order; status UNPAID until a payment is confirmed. */
    public static class ProductOrder {
        public String orderId;
        public String displayId;
        public String productKey;
        public String payCode;
        public int status;
    }

    /**
     * A user's rating of a consultant after an order (businessId 60701 consultation, 60702 talk, 60703 other), or of a
     * course (60704, doctorId then the album).
     */
    public static class Evaluation {
        public String displayId;
        public String businessId;
        public String doctorId;
        public String orderId;
        public int score;
        public String msg;
        public long createTime;
    }

    static final int UNPAID = 0;
    static final int PAID = 1;
    /** Shown for a paid order whose time is over. */
    static final int DONE = 2;
    static final int CANCELLED = 4;

    /** This handler's share of {@link State}. */
    public static class Data {
        public final List<Consultant> consultants = new ArrayList<>();
        public final Map<Long, Slot> slots = new LinkedHashMap<>();
        public final Map<String, Order> orders = new LinkedHashMap<>();
        /** Albums and scales that are bought (PayActivity), by kind + ":" + id. */
        public final Map<String, Product> products = new LinkedHashMap<>();
        /** Album and scale orders, by orderId. */
        public final Map<String, ProductOrder> productOrders = new LinkedHashMap<>();
        /** The areas a consultant is good at: key and the text shown. */
        public final List<JsonObject> areas = new ArrayList<>();
        /** The crowds a consultant serves: key and the text shown. */
        public final List<JsonObject> crowds = new ArrayList<>();
        /** The users' coupons (cash off an order of at least requirement). */
        public final List<Coupon> coupons = new ArrayList<>();
        /** Ratings of consultants, in the order they were given. */
        public final List<Evaluation> evaluations = new ArrayList<>();
        /** The provinces (provinceId, name) with their cities (cityId, name), the ids the location filter sends. */
        public final List<JsonObject> regions = new ArrayList<>();
        /** The long-term services' discounts. */
        public final List<LongService> longServices = new ArrayList<>();
        /** The consultation guarantee (ConsultProtectBean) a consultant's page shows. */
        public JsonObject protect;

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
            if (seed.has("consultAreas")) {
                for (JsonElement element : seed.getAsJsonArray("consultAreas")) {
                    areas.add(element.getAsJsonObject());
                }
            }
            if (seed.has("consultCrowds")) {
                for (JsonElement element : seed.getAsJsonArray("consultCrowds")) {
                    crowds.add(element.getAsJsonObject());
                }
            }
            if (seed.has("regions")) {
                for (JsonElement element : seed.getAsJsonArray("regions")) {
                    regions.add(element.getAsJsonObject());
                }
            }
            if (seed.has("coupons")) {
                for (JsonElement element : seed.getAsJsonArray("coupons")) {
                    coupons.add(BackendServer.GSON.fromJson(element, Coupon.class));
                }
            }
            if (seed.has("payProducts")) {
                for (JsonElement element : seed.getAsJsonArray("payProducts")) {
                    Product product = BackendServer.GSON.fromJson(element, Product.class);
                    products.put(product.kind + ":" + product.id, product);
                }
            }
            if (seed.has("productOrders")) {
                for (JsonElement element : seed.getAsJsonArray("productOrders")) {
                    ProductOrder order = BackendServer.GSON.fromJson(element, ProductOrder.class);
                    productOrders.put(order.orderId, order);
                }
            }
            if (seed.has("consultProtect")) {
                protect = seed.getAsJsonObject("consultProtect");
            }
            if (seed.has("longServices")) {
                for (JsonElement element : seed.getAsJsonArray("longServices")) {
                    longServices.add(BackendServer.GSON.fromJson(element, LongService.class));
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
        server.route("/zendemex/doctorOrder/myConsultTab", ConsultHandler::tabs);
        server.route("/zendemex/doctorOrder/myConsultCard", ConsultHandler::orderCards);
        server.route("/zendemex/doctorOrder/getMyConsultOrderDetail", ConsultHandler::orderDetail);
        server.route("/zendemex/doctorOrder/reSetMyServiceOrder", ConsultHandler::resetServiceTime);
        server.route("/zendemex/consulting/getConsultantDetails", ConsultHandler::consultantDetails);
        server.route("/zendemex/Consultant/doctorUser/getConsultantServiceList", ConsultHandler::services);
        server.route("/zendemex/Consultant/doctorUser/getAppServiceCalendar", ConsultHandler::calendar);
        server.route("/zendemex/talk/getTalkerDetails", ConsultHandler::talkerDetails);
        server.route("/zendemex/consulting/getConsultantSchedule", ConsultHandler::schedule);
        server.route("/coupon/getProductionCoupons", ConsultHandler::orderCoupons);
        server.route("/zendemex/doctorOrder/createServiceOrder", ConsultHandler::createOrder);
        server.route("/zendemex/consulting/getFilterItems", call -> filterItems(call, 0));
        server.route("/zendemex/consulting/getAreaFilter", ConsultHandler::areaTabs);
        server.route("/zendemex/consulting/getProvincesFilter", ConsultHandler::provinces);
        server.route("/zendemex/consulting/getConsultants", ConsultHandler::consultantCards);
        server.route("/zendemex/talk/getFilterItems", call -> filterItems(call, 1));
        server.route("/interaction/score/getScoreCommentReceiverList", ConsultHandler::evaluations);
        server.route("/interaction/score/createCommentAndScore", ConsultHandler::createEvaluation);
        server.route("/zendemex/consultOrder/commentUpdateStatus", ConsultHandler::markEvaluated);
        server.route("/zendemex/doctorOrder/getMyPayDetails", ConsultHandler::orderPayDetails);
        server.route("/zendemex/doctorOrder/doPay", ConsultHandler::payOrder);
        server.route("/zendemex/consultOrder/checkAlbumPayStatus", ConsultHandler::orderPayStatus);
        server.route("/cms/order/getPayDetails", call -> HospitalOrderHandler.holds(call) ? HospitalOrderHandler.payDetails(call)
                : payDetails(call, "album", "albumId"));
        server.route("/scale/order/getPayDetails", call -> payDetails(call, "scale", "scaleId"));
        server.route("/cms/order/savePayCmsOrder", call -> HospitalOrderHandler.holds(call) ? HospitalOrderHandler.pay(call)
                : saveProductOrder(call, "album", "contentId"));
        server.route("/scale/order/createPayScaleOrder", call -> saveProductOrder(call, "scale", "scaleId"));
        server.route("/cms/order/checkAlbumPayStatus", call -> HospitalOrderHandler.holds(call) ? HospitalOrderHandler.payStatus(call)
                : productPayStatus(call));
        server.route("/scale/order/checkScalePayStatus", ConsultHandler::productPayStatus);
        server.route("/zendemex/consultOrder/getPayDetails", call -> bookingPayDetails(call, 0));
        server.route("/zendemex/talk/getPayDetails", call -> bookingPayDetails(call, 1));
        server.route("/zendemex/consultOrder/savePayCmsOrder", call -> saveBooking(call, 0));
        server.route("/zendemex/talk/savePayCmsOrder", call -> saveBooking(call, 1));
        server.route("/zendemex/talk/checkAlbumPayStatus", ConsultHandler::orderPayStatus);
        server.route("/activity/order/getPayDetails", call -> payDetails(call, "activity", "activityId"));
        server.route("/activity/order/toPay", call -> saveProductOrder(call, "activity", "contentId"));
        server.route("/activity/order/checkOrderPayStatus", ConsultHandler::productPayStatus);
        server.route("/zendemex/Consultant/doctorUser/getLongServiceInfo", ConsultHandler::longServiceInfo);
        server.route("/zendemex/doctorOrder/paySuccess", ConsultHandler::paySuccess);
        server.route("/zendemex/consultOrder/improveOrderInformation", ConsultHandler::improveInformation);
        server.route("/zendemex/consultOrder/getOldImproveInformation", ConsultHandler::oldInformation);
        server.route("/zendemex/consulting/getConsultantLevelPop", ConsultHandler::levelPop);
        server.route("/zendemex/Consultant/doctorUser/getAdInfo", ConsultHandler::protect);
        server.route("/zendemex/doctorOrder/cancelPay", ConsultHandler::cancelPay);
        server.route("/zendemex/consultOrder/deleteOrder", ConsultHandler::deleteOrder);
        server.route("/zendemex/consultOrder/orderReport", ConsultHandler::orderReport);
        server.route("/zendemex/consultOrder/updateStatus", ConsultHandler::finishOrder);
    }

    static final String[] LEVELS = {"实习", "初级", "中级", "资深"};

    /** A consultant's level dialog (ConsultIdentityDetailBean): the level, header and name, and an entry of the areas they are good at. */
    static Object levelPop(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Consultant c = call.state.consult.consultant(parseInt(call.require("doctorId"), -1));
            if (c == null || c.intention < 1 || c.intention > LEVELS.length) {
                throw new BackendServer.Fail(0, "暂无等级信息");
            }
            JsonObject pop = new JsonObject();
            pop.addProperty("intention", c.intention);
            pop.add("covers", common(call.server, c, "consult_detail").get("covers"));
            pop.addProperty("consultName", c.name);
            pop.addProperty("notice", c.name + "是平台认证的" + LEVELS[c.intention - 1] + "咨询师");
            pop.addProperty("describe", "已累计咨询" + c.consultNum + "次");
            JsonArray lines = new JsonArray();
            for (JsonElement area : areaNames(call.server, c)) {
                JsonObject line = new JsonObject();
                line.add("title", area);
                line.add("content", new JsonArray());
                lines.add(line);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", "擅长领域");
            entry.add("content", lines);
            JsonArray array = new JsonArray();
            array.add(entry);
            pop.add("array", array);
            return pop;
        }
    }

    /** The guarantee banner (ConsultProtectBean) of a consultant's page: the stored one, naming the consultant. */
    static Object protect(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Consultant c = call.state.consult.consultant(parseInt(call.require("doctorId"), -1));
            if (c == null || call.state.consult.protect == null) {
                throw new BackendServer.Fail(0, "暂无保障信息");
            }
            JsonObject protect = call.state.consult.protect.deepCopy();
            protect.addProperty("img", protect.get("img").getAsString().replace("{host}", call.server.host()));
            protect.addProperty("content", c.name + protect.get("content").getAsString());
            return protect;
        }
    }

    /** Cancels the caller's unpaid order for the reason picked (cancelType); its time is free again. */
    static Object cancelPay(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String reason = call.require("cancelType");
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            if (order.status != UNPAID) {
                throw new BackendServer.Fail(0, order.status == CANCELLED ? "订单已取消" : "订单已支付");
            }
            order.status = CANCELLED;
            order.cancelType = reason;
            Slot slot = call.state.consult.slots.get(order.slotId);
            if (slot != null && order.orderId.equals(slot.orderId)) {
                slot.orderId = null;
            }
            return order.orderId;
        }
    }

    /** Takes the caller's finished or cancelled order off their lists. */
    static Object deleteOrder(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            int status = detail(call, order).get("orderStatus").getAsInt();
            if (status != DONE && status != CANCELLED) {
                throw new BackendServer.Fail(0, "订单未完成，不能删除");
            }
            order.deleted = 1;
            return 1;
        }
    }

    /** The consultant's presence in the room of their paid order with userId (type 1 entered, 2 still there), kept on the order. */
    static Object orderReport(Call call) throws BackendServer.Fail {
        State.User doctor = call.requireUser();
        String userId = call.require("userId");
        int type = parseInt(call.require("type"), 0);
        synchronized (call.state) {
            Order found = null;
            for (Order order : call.state.consult.orders.values()) {
                Consultant c = call.state.consult.consultant(order.doctorId);
                if (order.status == PAID && order.finishTime == 0 && userId.equals(order.displayId) && c != null
                        && doctor.displayId.equals(String.valueOf(c.userId))) {
                    found = order;
                }
            }
            if (found == null || type != 1 && type != 2) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            found.report = type;
            found.reportTime = System.currentTimeMillis();
            return found.orderId;
        }
    }

    /** Finishes a paid order whose time is used up, asked by its user or its consultant. */
    static Object finishOrder(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = call.state.consult.orders.get(call.require("orderId"));
            Consultant c = order == null ? null : call.state.consult.consultant(order.doctorId);
            if (order == null || !user.displayId.equals(order.displayId) && (c == null || !user.displayId.equals(String.valueOf(c.userId)))) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            if (order.status != PAID) {
                throw new BackendServer.Fail(0, "订单未支付");
            }
            if (order.finishTime == 0) {
                order.finishTime = System.currentTimeMillis();
            }
            return order.orderId;
        }
    }

    /** The pay result's recommendations (CommonCardBean list): one banner card (101) of the consultants, each leading to its profile. */
    static Object paySuccess(Call call) {
        JsonArray items = new JsonArray();
        synchronized (call.state) {
            for (Consultant c : call.state.consult.consultants) {
                if (c.kind == 0) {
                    JsonObject item = common(call.server, c, "consult_detail");
                    item.add("cover", item.remove("covers"));
                    items.add(item);
                }
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardType", 101);
        card.add("item", items);
        JsonArray cards = new JsonArray();
        cards.add(card);
        return cards;
    }

    static final String[] INFORMATION = {"desc", "tagids", "name", "sex", "age", "mobile", "emergencyContactPerson",
            "emergencyContactPersonRelation", "emergencyContactPersonPhone"};

    /** MackConsultantActivity's form, kept on the caller's order; answers the orderId. */
    static Object improveInformation(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            order.information = new LinkedHashMap<>();
            for (String field : INFORMATION) {
                order.information.put(field, call.param(field, ""));
            }
            order.information.put("updateTime", String.valueOf(System.currentTimeMillis()));
            return order.orderId;
        }
    }

    /** The form the caller filled last, on any of its orders (OldInformationBean), or none. */
    static Object oldInformation(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Map<String, String> last = null;
            for (Order order : call.state.consult.orders.values()) {
                if (user.displayId.equals(order.displayId) && order.information != null && (last == null
                        || Long.parseLong(order.information.get("updateTime")) >= Long.parseLong(last.get("updateTime")))) {
                    last = order.information;
                }
            }
            return last;
        }
    }

    /**
     * A consultant's or talker's one service (ConsultServiceBean), id = the consultant's id: video, audio and
     * face-to-face at the consultant's price, a talk at the talker's; status 0 bookable while a free time is left (a talk
     * takes none), else 1 full.
     */
    static Object services(Call call) throws BackendServer.Fail {
        if (call.state.consult.consultant(parseInt(call.require("doctorId"), -1)) == null) {
            return HospitalHandler.otherServices(call);
        }
        synchronized (call.state) {
            Consultant c = call.state.consult.consultant(parseInt(call.require("doctorId"), -1));
            int free = 0;
            for (Slot slot : call.state.consult.slots.values()) {
                if (slot.doctorId == c.id && slot.orderId == null) {
                    free++;
                }
            }
            JsonObject service = new JsonObject();
            service.addProperty("serviceId", c.id);
            service.addProperty("doctorId", String.valueOf(c.id));
            service.addProperty("title", c.kind == 0 ? "心理咨询" : "聊天倾诉");
            service.addProperty("type", 1);
            service.addProperty("userType", "1");
            service.addProperty("serviceStatus", free > 0 || c.kind == 1 ? 0 : 1);
            service.addProperty("duration", c.duration);
            service.addProperty("serviceLeftNum", free);
            service.addProperty("superposition", "1");
            service.addProperty("address", c.city);
            service.addProperty("longServiceId", c.longServiceId);
            JsonObject low = new JsonObject();
            low.addProperty("price", String.valueOf(c.price));
            service.add("lowServiceInfo", low);
            JsonArray info = new JsonArray();
            for (String[] way : WAYS) {
                if (!c.ways.contains(way[0])) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", way[0]);
                item.addProperty("desc", way[1]);
                item.addProperty("status", 1);
                item.addProperty("price", c.price);
                info.add(item);
            }
            service.add("serviceInfo", info);
            JsonArray list = new JsonArray();
            list.add(service);
            return list;
        }
    }

    /** A talker's profile (ConsultantHomeBean): the first talk of its duration at its price, each 10 minutes more at stepPrice. */
    static Object talkerDetails(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Consultant c = call.state.consult.consultant(parseInt(call.require("doctorId"), -1));
            if (c == null || c.kind != 1) {
                throw new BackendServer.Fail(0, "倾听者不存在");
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("userId", String.valueOf(c.userId));
            vo.addProperty("nickName", c.name);
            vo.add("covers", common(call.server, c, "listen_detail").get("covers"));
            JsonObject price = new JsonObject();
            price.addProperty("startDuration", c.duration);
            price.addProperty("startPrice", c.price);
            price.addProperty("price", c.stepPrice);
            JsonObject service = new JsonObject();
            service.add("priceInfo", price);
            JsonArray services = new JsonArray();
            services.add(service);
            JsonObject detail = new JsonObject();
            detail.add("consultantVo", vo);
            detail.add("consultingServiceVoList", services);
            return detail;
        }
    }

    /**
     * A consultant's bookable days (ReserveTimeBean) in Beijing time: each time is planId = its id,
     * status 0 free or 1 full, key its place in the day; a day with no free time is fullStatus 1.
     */
    static Object schedule(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Consultant c = bookable(call);
            Map<java.time.LocalDate, JsonObject> days = new java.util.TreeMap<>();
            java.time.format.DateTimeFormatter hour = java.time.format.DateTimeFormatter.ofPattern("HH:mm");
            for (Slot slot : call.state.consult.slots.values()) {
                if (slot.doctorId != c.id) {
                    continue;
                }
                java.time.ZonedDateTime start = java.time.Instant.ofEpochMilli(slot.startTime).atZone(BEIJING);
                JsonObject day = days.computeIfAbsent(start.toLocalDate(), date -> {
                    JsonObject plan = new JsonObject();
                    plan.addProperty("workDate", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
                    plan.addProperty("week", "周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
                    plan.addProperty("fullStatus", 1);
                    plan.add("workTimeList", new JsonArray());
                    return plan;
                });
                JsonArray times = day.getAsJsonArray("workTimeList");
                JsonObject time = new JsonObject();
                time.addProperty("key", times.size());
                time.addProperty("startTime", hour.format(start));
                time.addProperty("endTime", hour.format(java.time.Instant.ofEpochMilli(slot.endTime).atZone(BEIJING)));
                JsonObject item = new JsonObject();
                item.addProperty("planId", slot.id);
                item.addProperty("status", slot.orderId == null ? 0 : 1);
                item.addProperty("startTimeStamps", slot.startTime);
                item.addProperty("endTimeStamps", slot.endTime);
                item.add("workTime", time);
                times.add(item);
                if (slot.orderId == null) {
                    day.addProperty("fullStatus", 0);
                }
            }
            JsonArray plans = new JsonArray();
            for (JsonObject day : days.values()) {
                // a booked-out day of a consultant who takes urgent requests offers one (语音急诊)
                day.addProperty("isUrgent", c.urgent == 1 && day.get("fullStatus").getAsInt() == 1 ? 1 : 0);
                plans.add(day);
            }
            JsonObject service = new JsonObject();
            service.addProperty("price", c.price);
            service.addProperty("duration", c.duration);
            JsonObject detail = new JsonObject();
            detail.addProperty("nickName", c.name);
            detail.addProperty("realName", c.name);
            JsonArray covers = common(call.server, c, "consult_detail").getAsJsonArray("covers");
            JsonObject images = new JsonObject();
            images.add("s", covers.get(0).getAsJsonObject().get("image"));
            covers.get(0).getAsJsonObject().add("images", images);
            detail.add("covers", covers);
            detail.add("serviceInfo", service);
            detail.add("planList", plans);
            return detail;
        }
    }

    /** The list's orders (综合排序's options, sortType; "default" is the list's own, the filter's first choice): as kept, most consulted first, lowest price first. */
    static final String[][] SORTS = {{"default", "综合排序"}, {"consultNum", "咨询最多"}, {"price", "价格最低"}};

    static final String[][] WAYS = {{"video", "视频咨询"}, {"audio", "语音咨询"}, {"offline", "面对面咨询"}};

    /**
     * The consultant's times by day (ConsultCalendarBean), in Beijing time: morning before 12,
     * afternoon before 18, evening after; a time is status 1 free or 2 booked, a day 2 with free
     * times left or 1 full.
     */
    static Object calendar(Call call) throws BackendServer.Fail {
        if (call.state.consult.consultant(parseInt(call.require("doctorId"), -1)) == null) {
            return HospitalHandler.serviceCalendar(call);
        }
        synchronized (call.state) {
            Consultant c = bookable(call);
            Map<java.time.LocalDate, JsonObject> days = new java.util.TreeMap<>();
            for (Slot slot : call.state.consult.slots.values()) {
                if (slot.doctorId != c.id) {
                    continue;
                }
                java.time.ZonedDateTime start = java.time.Instant.ofEpochMilli(slot.startTime).atZone(BEIJING);
                JsonObject day = days.computeIfAbsent(start.toLocalDate(), date -> {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("date", date.toString());
                    bean.addProperty("month", date.getMonthValue() + "月");
                    bean.addProperty("day", String.valueOf(date.getDayOfMonth()));
                    bean.addProperty("week", "周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
                    bean.addProperty("lastServiceNumber", 0);
                    for (String period : new String[]{"amServiceList", "pmServiceList", "nightServiceList"}) {
                        bean.add(period, new JsonArray());
                    }
                    return bean;
                });
                JsonObject item = new JsonObject();
                item.addProperty("timeId", String.valueOf(slot.id));
                item.addProperty("startTime", String.valueOf(slot.startTime));
                item.addProperty("endTime", String.valueOf(slot.endTime));
                item.addProperty("status", slot.orderId == null ? 1 : 2);
                int hour = start.getHour();
                day.getAsJsonArray(hour < 12 ? "amServiceList" : hour < 18 ? "pmServiceList" : "nightServiceList").add(item);
                if (slot.orderId == null) {
                    day.addProperty("lastServiceNumber", day.get("lastServiceNumber").getAsInt() + 1);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject day : days.values()) {
                day.addProperty("servicesStatus", day.get("lastServiceNumber").getAsInt() > 0 ? 2 : 1);
                list.add(day);
            }
            return list;
        }
    }

    static final java.time.ZoneId BEIJING = java.time.ZoneId.of("Asia/Shanghai");

    /** The consultant (kind 0) named by doctorId. */
    private static Consultant bookable(Call call) throws BackendServer.Fail {
        Consultant c = call.state.consult.consultant(parseInt(call.require("doctorId"), -1));
        if (c == null || c.kind != 0) {
            throw new BackendServer.Fail(0, "咨询师不存在");
        }
        return c;
    }

    /**
     * The caller's unused coupons for an order of that business and price (PayCouponBean): those
     * whose requirement the price meets, largest discount first, and the others with the reason.
     */
    static Object orderCoupons(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        double price = parseDouble(call.param("price", "0"));
        String businessId = call.param("businessId", "");
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        synchronized (call.state) {
            List<Coupon> own = new ArrayList<>();
            for (Coupon coupon : call.state.consult.coupons) {
                if (coupon.displayId.equals(user.displayId) && coupon.orderId == null && coupon.businessId.equals(businessId)) {
                    own.add(coupon);
                }
            }
            own.sort(Comparator.comparingDouble((Coupon coupon) -> coupon.discountAmount).reversed());
            for (Coupon coupon : own) {
                JsonObject bean = new JsonObject();
                bean.addProperty("recordId", coupon.recordId);
                bean.addProperty("name", coupon.name);
                bean.addProperty("type", 1);
                bean.addProperty("discount", coupon.discountAmount);
                bean.addProperty("discountAmount", coupon.discountAmount);
                bean.addProperty("requirement", coupon.requirement);
                bean.addProperty("requireContent", coupon.requirement > 0 ? "满" + coupon.requirement + "元可用" : "无门槛");
                bean.addProperty("startTime", coupon.startTime);
                bean.addProperty("endTime", coupon.endTime);
                if (price >= coupon.requirement) {
                    available.add(bean);
                } else {
                    bean.addProperty("reason", "未满" + coupon.requirement + "元");
                    unavailable.add(bean);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("available", available);
        data.add("unAvailable", unavailable);
        data.addProperty("availableCount", available.size());
        data.addProperty("unAvailableCount", unavailable.size());
        return data;
    }

    /**
     * Books a consultation: the chosen free time of the consultant (none while the time is left
     * open), count times the price of the chosen way (with hasDiscount 1, the long service's discount
     * from its number of sessions on), less the caller's coupon; the total the app
     * shows must be that sum. The order starts unpaid; the answer's scheme opens its pay screen.
     */
    static Object createOrder(Call call) throws BackendServer.Fail {
        if (call.state.consult.consultant(parseInt(call.require("doctorId"), -1)) == null) {
            return HospitalHandler.createServiceOrder(call);
        }
        State.User user = call.requireUser();
        String way = call.require("serviceType");
        int count = parseInt(call.param("count", "1"), 0);
        if (count < 1) {
            throw new BackendServer.Fail(0, "请选择咨询次数");
        }
        synchronized (call.state) {
            Data data = call.state.consult;
            Consultant c = bookable(call);
            if (!String.valueOf(c.id).equals(call.param("serviceId"))) {
                throw new BackendServer.Fail(0, "服务不存在");
            }
            String serviceName = null;
            for (String[] known : WAYS) {
                if (known[0].equals(way) && c.ways.contains(way)) {
                    serviceName = known[1];
                }
            }
            if (serviceName == null) {
                throw new BackendServer.Fail(0, "请选择咨询方式");
            }
            Slot slot = null;
            String timeId = call.param("serviceTimeId", null);
            if (timeId != null) {
                slot = data.slots.get((long) parseInt(timeId, -1));
                if (slot == null || slot.doctorId != c.id) {
                    throw new BackendServer.Fail(0, "该时间不可预约");
                }
                if (slot.orderId != null) {
                    throw new BackendServer.Fail(0, "该时间已被预约");
                }
            }
            LongService discount = null;
            for (LongService known : data.longServices) {
                if (known.id == c.longServiceId && "1".equals(call.param("hasDiscount")) && count >= parseInt(known.number, 1)) {
                    discount = known;
                }
            }
            double total = c.price * count * (discount != null && discount.type == 2 ? discount.discount / 10 : 1);
            int sessions = count + (discount != null && discount.type == 1 ? discount.giveNum : 0);
            Coupon coupon = null;
            String couponId = call.param("couponId", null);
            if (couponId != null) {
                coupon = usableCoupon(data, user, couponId, total);
                total -= coupon.discountAmount;
            }
            if (Math.abs(total - parseDouble(call.param("totalPrice", "-1"))) > 0.005) {
                throw new BackendServer.Fail(0, "订单金额有误");
            }
            Order order = new Order();
            order.orderId = "C" + (1001 + data.orders.size());
            order.displayId = user.displayId;
            order.doctorId = c.id;
            order.slotId = slot == null ? 0 : slot.id;
            order.status = UNPAID;
            order.serviceName = serviceName;
            order.serviceType = way;
            order.content = call.param("desc", "");
            order.price = total;
            order.isLongService = c.longServiceId > 0 ? 1 : 0;
            order.longServiceCount = sessions;
            data.orders.put(order.orderId, order);
            if (slot != null) {
                slot.orderId = order.orderId;
            }
            for (int i = 0; order.isLongService == 1 && i < sessions; i++) {
                Order session = new Order();
                session.orderId = "C" + (1001 + data.orders.size());
                session.longOrderId = order.orderId;
                session.displayId = user.displayId;
                session.doctorId = c.id;
                session.status = UNPAID;
                session.serviceName = serviceName;
                session.serviceType = way;
                session.content = order.content;
                session.price = total / sessions;
                if (i == 0 && slot != null) {
                    session.slotId = slot.id;
                    slot.orderId = session.orderId;
                }
                data.orders.put(session.orderId, session);
            }
            if (coupon != null) {
                coupon.orderId = order.orderId;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", order.orderId);
            answer.addProperty("scheme", payScheme(order, c, c.price * count));
            return answer;
        }
    }

    /** The link of an unpaid order's pay screen (ConsultPayActivity). */
    static String payScheme(Order order, Consultant c, double originPrice) {
        return "zdhealth://custom/consult/pay/order?orderId=" + order.orderId + "&payPrice=" + order.price
                + "&originPrice=" + originPrice + "&doctorId=" + c.id + "&doctorName=" + c.name
                + "&serviceType=" + order.serviceType + "&timeId=" + order.slotId + "&tag=3"
                + "&realOverTime=" + (order.createTime + MeHandler.PAY_MINUTES * 60000);
    }

    /** The discount of a long-term service (longServiceId). */
    static Object longServiceInfo(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            for (LongService known : call.state.consult.longServices) {
                if (String.valueOf(known.id).equals(call.require("longServiceId"))) {
                    return BackendServer.GSON.toJsonTree(known);
                }
            }
        }
        throw new BackendServer.Fail(0, "暂无优惠");
    }

    static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The caller's consultation order as the pay screen shows it (PayInfoBean). */
    static Object orderPayDetails(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            Consultant doctor = call.state.consult.consultant(order.doctorId);
            JsonObject info = new JsonObject();
            info.addProperty("title", order.serviceName);
            info.addProperty("nickName", doctor == null ? null : doctor.name);
            info.addProperty("doctorId", String.valueOf(order.doctorId));
            info.addProperty("serviceType", order.serviceType);
            info.addProperty("price", order.price);
            info.addProperty("discountStatus", 0);
            info.add("paymentEntityList", payMethods());
            return info;
        }
    }

    /**
     * Answers the payment request of an unpaid consultation order for the pay SDK (as
     * saveProductOrder does); the order stays unpaid, as no payment service confirms it here.
     */
    static Object payOrder(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            return payment(call, ownOrder(call, user));
        }
    }

    /** The payment request of the caller's order (see payOrder); a free order is paid at once. */
    static JsonObject payment(Call call, Order order) throws BackendServer.Fail {
        String payCode = call.param("payCode", "");
        if (order.status != UNPAID) {
            throw new BackendServer.Fail(0, order.status == PAID ? "订单已支付" : "订单已取消");
        }
        if (order.price > 0 && !"alipay".equals(payCode) && !"wxpay".equals(payCode)) {
            throw new BackendServer.Fail(0, "请选择支付方式");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", order.orderId);
        answer.addProperty("freeStatus", order.price <= 0 ? 1 : 0);
        if (order.price <= 0) {
            order.status = PAID;
            order.payTime = System.currentTimeMillis();
            for (Order session : call.state.consult.orders.values()) {
                if (order.orderId.equals(session.longOrderId)) {
                    session.status = PAID;
                }
            }
        } else {
            payRequest(answer, payCode, order.orderId, order.price, order.serviceName);
        }
        return answer;
    }

    /** Adds the pay SDK's request of an order to the answer: an Alipay order string or WeChat prepay fields. */
    static void payRequest(JsonObject answer, String payCode, String orderId, Object price, Object subject) {
        if ("alipay".equals(payCode)) {
            answer.addProperty("alipayReturn", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + subject);
        } else if ("wxpay".equals(payCode)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("prepayid", "prepay-" + orderId);
            wx.addProperty("noncestr", orderId);
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.add("wxpayReturn", wx);
        }
    }

    /** The caller's consultation order: status 1 paid, 0 not. */
    static Object orderPayStatus(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            JsonObject status = new JsonObject();
            status.addProperty("status", order.status == PAID ? 1 : 0);
            status.addProperty("contentId", String.valueOf(order.doctorId));
            return status;
        }
    }

    /** ReserveTimeActivity's numbered ways (serviceType 1 audio, 2 video, 3 face to face). */
    static final List<String> SCHEDULE_WAYS = java.util.Arrays.asList("", "audio", "video", "offline");

    /**
     * The order PayActivity pays for: with orderId the caller's; else a booking (kind 0, tag 3) of the
     * consultant's free times planIdStr (ids joined by commas) in the way serviceType numbers, each at the
     * consultant's price, or a talk (kind 1, tag 4) of count 10-minute units, the talker's first duration at
     * its price and each 10 minutes more at its stepPrice. keep stores a new one, unpaid, with the times
     * taken and less the caller's coupon recordId.
     */
    static Order booking(Call call, State.User user, int kind, boolean keep) throws BackendServer.Fail {
        if (call.param("orderId") != null) {
            return ownOrder(call, user);
        }
        Data data = call.state.consult;
        Consultant c = data.consultant(parseInt(call.require("doctorId"), -1));
        if (c == null || c.kind != kind) {
            throw new BackendServer.Fail(0, kind == 0 ? "咨询师不存在" : "倾听者不存在");
        }
        Order order = new Order();
        order.displayId = user.displayId;
        order.doctorId = c.id;
        List<Slot> times = new ArrayList<>();
        if (kind == 1) {
            order.count = parseInt(call.require("count"), 0);
            long first = c.duration / 600000;
            if (order.count < first || order.count > 12) {
                throw new BackendServer.Fail(0, "请选择倾诉时长");
            }
            order.serviceName = "聊天倾诉";
            order.serviceType = "talk";
            order.price = c.price + (order.count - first) * c.stepPrice;
        } else {
            order.serviceType = SCHEDULE_WAYS.get(Math.max(0, Math.min(3, parseInt(call.require("serviceType"), 0))));
            for (String[] known : WAYS) {
                if (known[0].equals(order.serviceType) && c.ways.contains(known[0])) {
                    order.serviceName = known[1];
                }
            }
            if (order.serviceName == null) {
                throw new BackendServer.Fail(0, "请选择咨询方式");
            }
            for (String id : call.require("planIdStr").split(",")) {
                Slot slot = data.slots.get((long) parseInt(id, -1));
                if (slot == null || slot.doctorId != c.id || slot.orderId != null) {
                    throw new BackendServer.Fail(0, "该时间不可预约");
                }
                times.add(slot);
                order.price += c.price;
            }
            order.slotId = times.get(0).id;
        }
        if (keep) {
            order.orderId = "C" + (1001 + data.orders.size());
            String recordId = call.param("recordId", null);
            if (recordId != null) {
                Coupon coupon = usableCoupon(data, user, recordId, order.price);
                if (!coupon.businessId.equals(kind == 0 ? "20011" : "20012")) {
                    throw new BackendServer.Fail(0, "优惠券不可用");
                }
                coupon.orderId = order.orderId;
                order.price -= coupon.discountAmount;
            }
            times.forEach(slot -> slot.orderId = order.orderId);
            data.orders.put(order.orderId, order);
        }
        return order;
    }

    /** The caller's unused coupon recordId, if the total reaches its requirement; else 优惠券不可用. */
    static Coupon usableCoupon(Data data, State.User user, String recordId, double total) throws BackendServer.Fail {
        for (Coupon own : data.coupons) {
            if (own.recordId.equals(recordId) && own.displayId.equals(user.displayId) && own.orderId == null
                    && total >= own.requirement) {
                return own;
            }
        }
        throw new BackendServer.Fail(0, "优惠券不可用");
    }

    /** PayActivity's order of a booking or a talk (PayInfoBean), its coupon fixed once the order has one. */
    static Object bookingPayDetails(Call call, int kind) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = booking(call, user, kind, false);
            Consultant c = call.state.consult.consultant(order.doctorId);
            JsonObject info = new JsonObject();
            info.addProperty("title", order.serviceName);
            info.addProperty("nickName", c.name);
            info.add("covers", common(call.server, c, "consult_detail").get("covers"));
            info.addProperty("price", order.price);
            for (Coupon coupon : call.state.consult.coupons) {
                if (order.orderId != null && order.orderId.equals(coupon.orderId)) {
                    info.addProperty("price", order.price + coupon.discountAmount);
                    info.addProperty("recordId", coupon.recordId);
                    info.addProperty("name", coupon.name);
                    info.addProperty("discountAmount", coupon.discountAmount);
                }
            }
            info.addProperty("discountStatus", 0);
            info.addProperty("doctorId", String.valueOf(c.id));
            info.addProperty("serviceType", String.valueOf(SCHEDULE_WAYS.indexOf(order.serviceType)));
            info.addProperty("planIdStr", call.param("planIdStr", String.valueOf(order.slotId)));
            info.addProperty("count", String.valueOf(order.count));
            info.add("paymentEntityList", payMethods());
            return info;
        }
    }

    /** PayActivity's payment of a booking or a talk: the order is kept (or the caller's orderId taken) and its payment requested; it stays unpaid. */
    static Object saveBooking(Call call, int kind) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            return payment(call, booking(call, user, kind, true));
        }
    }

    /**
     * The list filters (SelectBean): "all" and each area, the cities of that kind's consultants, and their
     * sexes, ways and crowds each after a keyless 不限 (the first entry, which the filter popup checks at first).
     */
    static Object filterItems(Call call, int kind) {
        JsonArray goodAt = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("text", "全部");
        all.addProperty("key", "");
        goodAt.add(all);
        java.util.Set<String> cities = new java.util.LinkedHashSet<>();
        java.util.Set<Integer> sexes = new java.util.TreeSet<>();
        java.util.Set<String> ways = new java.util.HashSet<>();
        java.util.Set<String> crowdKeys = new java.util.HashSet<>();
        JsonArray modeArray = new JsonArray();
        modeArray.add(tag("不限", ""));
        JsonArray crowdArray = new JsonArray();
        crowdArray.add(tag("不限", ""));
        synchronized (call.state) {
            for (JsonObject area : call.state.consult.areas) {
                goodAt.add(area.deepCopy());
            }
            for (Consultant c : call.state.consult.consultants) {
                if (c.kind == kind) {
                    cities.add(c.city);
                    sexes.add(c.sex);
                    ways.addAll(c.ways);
                    crowdKeys.addAll(c.crowds);
                }
            }
            for (JsonObject crowd : call.state.consult.crowds) {
                if (crowdKeys.contains(crowd.get("key").getAsString())) {
                    crowdArray.add(crowd.deepCopy());
                }
            }
        }
        for (String[] way : WAYS) {
            if (ways.contains(way[0])) {
                modeArray.add(tag(way[1], way[0]));
            }
        }
        // Each city stands as its own province (the seed's cities are municipalities), holding itself.
        JsonArray cityArray = new JsonArray();
        for (String city : cities) {
            JsonObject item = new JsonObject();
            item.addProperty("code", city);
            item.addProperty("value", city);
            JsonArray inner = new JsonArray();
            inner.add(item.deepCopy());
            item.add("cities", inner);
            cityArray.add(item);
        }
        JsonArray sexArray = new JsonArray();
        sexArray.add(tag("不限", ""));
        for (int sex : sexes) {
            sexArray.add(tag(sex == 1 ? "男" : "女", String.valueOf(sex)));
        }
        JsonObject data = new JsonObject();
        data.add("goodAtArray", goodAt);
        data.add("cityArray", cityArray);
        data.add("sexArray", sexArray);
        data.add("consultationModeArray", modeArray);
        data.add("targetingCrowdArray", crowdArray);
        // 价格区间: a hundred-yuan range (min, max) for each price that kind's consultants ask (the panel adds 自定义 itself);
        // 可约时间: the days (Beijing) on which they hold free times (dayTime is the day's date), and the half-days (4 不限)
        java.util.Set<Integer> hundreds = new java.util.TreeSet<>();
        java.util.Set<java.time.LocalDate> freeDays = new java.util.TreeSet<>();
        java.util.Set<String> freeHalves = new java.util.TreeSet<>();
        synchronized (call.state) {
            for (Consultant c : call.state.consult.consultants) {
                if (c.kind == kind) {
                    hundreds.add((int) (c.price / 100) * 100);
                }
            }
            for (Slot slot : call.state.consult.slots.values()) {
                Consultant c = call.state.consult.consultant(slot.doctorId);
                if (slot.orderId == null && c != null && c.kind == kind) {
                    freeDays.add(java.time.Instant.ofEpochMilli(slot.startTime).atZone(BEIJING).toLocalDate());
                    freeHalves.add(halfDay(slot));
                }
            }
        }
        JsonArray priceArray = new JsonArray();
        for (int low : hundreds) {
            JsonObject range = tag(low + "-" + (low + 99) + "元", String.valueOf(low));
            range.addProperty("min", low);
            range.addProperty("max", low + 99);
            priceArray.add(range);
        }
        JsonArray dates = new JsonArray();
        for (java.time.LocalDate day : freeDays) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day.toString());
            item.addProperty("month", day.getMonthValue() + "月");
            item.addProperty("day", String.valueOf(day.getDayOfMonth()));
            item.addProperty("week", "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1));
            dates.add(item);
        }
        JsonArray freeType = new JsonArray();
        freeType.add(tag("不限", "4"));
        for (int key = 1; key <= HALF_DAYS.length; key++) {
            freeType.add(tag(HALF_DAYS[key - 1], String.valueOf(key)));
        }
        data.add("priceArray", priceArray);
        data.add("dates", dates);
        data.add("freeType", freeType);
        JsonArray sortArray = new JsonArray();
        for (String[] sort : SORTS) {
            sortArray.add(tag(sort[1], sort[0]));
        }

        // The 时间 pop-up's choices (workTimeArray, sent back as dateType): the half-days in which this kind's
        // consultants hold free times, then 不限.
        JsonArray workTimeArray = new JsonArray();
        for (String key : freeHalves) {
            workTimeArray.add(tag(HALF_DAYS[Integer.parseInt(key) - 1], key));
        }
        workTimeArray.add(tag("不限", "4"));
        data.add("workTimeArray", workTimeArray);
        data.add("sortType", sortArray);
        data.add("sortArray", sortArray);
        return data;
    }

    private static JsonObject tag(String text, String key) {
        JsonObject item = new JsonObject();
        item.addProperty("text", text);
        item.addProperty("key", key);
        return item;
    }

    /**
     * Rates a consultant for one of the caller's served orders (score 1 to 5), once per order; or, businessId 60704, a
     * course: the album contentId that the caller joined or bought.
     */
    static Object createEvaluation(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        int score = parseInt(call.require("score"), 0);
        if (score < 1 || score > 5) {
            throw new BackendServer.Fail(0, "请选择评分");
        }
        if ("60704".equals(call.param("businessId"))) {
            return rateAlbum(call, user, score);
        }
        synchronized (call.state) {
            Order order = call.state.consult.orders.get(call.require("contentId"));
            if (order == null || !user.displayId.equals(order.displayId) || order.status != PAID) {
                throw new BackendServer.Fail(0, "订单不可评价");
            }
            for (Evaluation done : call.state.consult.evaluations) {
                if (done.orderId.equals(order.orderId)) {
                    throw new BackendServer.Fail(0, "已评价");
                }
            }
            Evaluation evaluation = new Evaluation();
            evaluation.displayId = user.displayId;
            evaluation.businessId = call.param("businessId", "60701");
            evaluation.doctorId = String.valueOf(order.doctorId);
            evaluation.orderId = order.orderId;
            evaluation.score = score;
            evaluation.msg = call.param("msg", "");
            evaluation.createTime = System.currentTimeMillis();
            call.state.consult.evaluations.add(evaluation);
            return null;
        }
    }

    /** Keeps the caller's rating of an album (contentId) that the caller joined or bought. */
    static Object rateAlbum(Call call, State.User user, int score) throws BackendServer.Fail {
        String albumId = call.require("contentId");
        if (!HomeHandler.paid(call, albumId)) {
            throw new BackendServer.Fail(0, "加入或购买课程后才可以评价");
        }
        synchronized (call.state) {
            Evaluation evaluation = new Evaluation();
            evaluation.displayId = user.displayId;
            evaluation.businessId = "60704";
            evaluation.doctorId = albumId;
            evaluation.orderId = "";
            evaluation.score = score;
            evaluation.msg = call.param("msg", "");
            evaluation.createTime = System.currentTimeMillis();
            call.state.consult.evaluations.add(evaluation);
            return null;
        }
    }

    /**
     * The ratings of a consultant (parentId) of one kind (businessId), newest first, paged by page/limit; a hospital
     * doctor's (businessId 60705, or a parentId that names a hospital doctor and no consultant) are handed on.
     */
    static Object evaluations(Call call) throws BackendServer.Fail {
        int parentId = parseInt(call.param("parentId", ""), -1);
        if ("60705".equals(call.param("businessId"))
                || call.state.consult.consultant(parentId) == null && call.state.hospital.doctors.containsKey(parentId)) {
            return HospitalOrderHandler.doctorEvaluations(call);
        }
        String doctorId = call.require("parentId");
        String businessId = call.param("businessId", "60701");
        int page = Math.max(1, parseInt(call.param("page", "1"), 1));
        int limit = Math.max(1, parseInt(call.param("limit", "10"), 10));
        JsonArray list = new JsonArray();
        int total = 0;
        synchronized (call.state) {
            List<Evaluation> all = call.state.consult.evaluations;
            for (int i = all.size() - 1; i >= 0; i--) {
                Evaluation done = all.get(i);
                if (!done.doctorId.equals(doctorId) || !done.businessId.equals(businessId)) {
                    continue;
                }
                total++;
                if (total <= (page - 1) * limit || total > page * limit) {
                    continue;
                }
                State.User author = call.state.user(done.displayId);
                JsonObject user = new JsonObject();
                user.addProperty("nickName", author == null ? null : author.nickName);
                user.addProperty("avatar", author == null ? null : author.avatar);
                JsonObject item = new JsonObject();
                item.add("user", user);
                item.addProperty("content", done.msg);
                item.addProperty("score", done.score);
                item.addProperty("createTime", done.createTime);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("cursor", Math.min(total, page * limit));
        data.addProperty("count", list.size());
        data.addProperty("total", total);
        data.addProperty("limit", limit);
        data.addProperty("hasMore", total > page * limit ? 1 : 0);
        return data;
    }

    /** Marks the caller's order as rated once its rating is stored. */
    static Object markEvaluated(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Order order = ownOrder(call, user);
            for (Evaluation done : call.state.consult.evaluations) {
                if (done.orderId.equals(order.orderId)) {
                    order.evaluated = 1;
                    return null;
                }
            }
            throw new BackendServer.Fail(0, "订单未评价");
        }
    }

    /** A consultant's profile (ConsultantHomeBean). */
    static Object consultantDetails(Call call) throws BackendServer.Fail {
        long doctorId = parseInt(call.require("doctorId"), -1);
        if (call.state.consult.consultant(doctorId) == null) {
            return HospitalHandler.doctorDetails(call);
        }
        synchronized (call.state) {
            Consultant c = call.state.consult.consultant(doctorId);
            JsonObject vo = new JsonObject();
            vo.addProperty("userId", String.valueOf(c.userId));
            vo.addProperty("realName", c.name);
            vo.addProperty("nickName", c.name);
            vo.add("covers", common(call.server, c, "consult_detail").get("covers"));
            JsonObject detail = new JsonObject();
            detail.add("consultantVo", vo);
            detail.addProperty("consultTime", c.consultNum);
            detail.addProperty("intention", c.intention);
            detail.addProperty("cityName", c.city);
            detail.addProperty("address", c.city);
            JsonArray areas = new JsonArray();
            for (JsonObject area : call.state.consult.areas) {
                if (c.areas.contains(area.get("key").getAsString())) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("name", area.get("text").getAsString());
                    tag.add("doctorTagTreeList", new JsonArray());
                    areas.add(tag);
                }
            }
            detail.add("areasTags", areas);
            detail.add("crowdTags", new JsonArray());
            State.User user = call.user();
            java.util.Set<String> followed = user == null ? null : call.state.social.follows.get(user.displayId);
            detail.addProperty("relation", followed != null && followed.contains(String.valueOf(c.userId)) ? 1 : 0);
            // the stored ratings of the consultant: their number, average score and list
            java.util.IntSummaryStatistics scores = call.state.consult.evaluations.stream()
                    .filter(done -> done.doctorId.equals(String.valueOf(c.id))).mapToInt(done -> done.score).summaryStatistics();
            detail.addProperty("consultEvaluationCount", scores.getCount());
            detail.addProperty("soreAva", String.valueOf(scores.getAverage()));
            detail.addProperty("evaluationScheme", "zdhealth://interaction/score/getScoreCommentReceiverListCard?containerId=20105&parentId="
                    + c.id + "&contentId=" + c.id + "&appBusinessId=60701");
            return detail;
        }
    }

    /** The product, or the product of the caller's order, that PayActivity shows (PayInfoBean). */
    static Object payDetails(Call call, String kind, String idField) throws BackendServer.Fail {
        synchronized (call.state) {
            Data data = call.state.consult;
            String orderId = call.param("orderId", null);
            ProductOrder order = orderId == null ? null : data.productOrders.get(orderId);
            // An album's existing order comes back as its albumId (PayActivity sends the order id there).
            if (order == null && "album".equals(kind)) {
                order = data.productOrders.get(call.param(idField, ""));
            }
            Product product = data.products.get(order != null ? order.productKey : kind + ":" + call.param(idField, ""));
            if (product == null || !product.kind.equals(kind)) {
                throw new BackendServer.Fail(0, "商品不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", product.title);
            info.addProperty("price", product.price);
            info.addProperty("discountStatus", 0);
            info.addProperty("classesNum", product.count);
            info.addProperty("subjectNum", product.count);
            info.addProperty(idField, product.id);
            info.addProperty("contentId", product.id);
            if (product.pack != null) {
                JsonObject pack = new JsonObject();
                pack.add("albumList", new JsonArray());
                pack.add("scaleList", new JsonArray());
                for (String key : product.pack) {
                    Product item = data.products.get(key);
                    JsonObject gift = new JsonObject();
                    gift.addProperty("title", item.title);
                    gift.addProperty("classesNum", item.count);
                    gift.addProperty("testNum", item.testNum);
                    pack.getAsJsonArray(item.kind + "List").add(gift);
                }
                info.add("activityGiftPackResponse", pack);
            }
            info.add("paymentEntityList", payMethods());
            return info;
        }
    }

    /** PayActivity's ways to pay: Alipay (the default) and WeChat. */
    static JsonArray payMethods() {
        JsonArray methods = new JsonArray();
        methods.add(payMethod("支付宝", "alipay", "1"));
        methods.add(payMethod("微信", "wxpay", "0"));
        return methods;
    }

    private static JsonObject payMethod(String name, String code, String isDefault) {
        JsonObject method = new JsonObject();
        method.addProperty("payName", name);
        method.addProperty("payCode", code);
        method.addProperty("isDefault", isDefault);
        return method;
    }

    /**
     * Creates (or reuses the caller's unpaid) order of a product and answers the payment request the
     * app hands to the pay SDK: an Alipay order string or WeChat prepay fields, or freeStatus 1 when
     * nothing is owed. The order stays unpaid: no payment service confirms it here.
     */
    static Object saveProductOrder(Call call, String kind, String idField) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String payCode = call.param("payCode", "");
        synchronized (call.state) {
            Data data = call.state.consult;
            ProductOrder order = data.productOrders.get(call.param("orderId", ""));
            if (order == null || !user.displayId.equals(order.displayId) || order.status != UNPAID) {
                Product product = data.products.get(kind + ":" + call.param(idField, ""));
                if (product == null) {
                    throw new BackendServer.Fail(0, "商品不存在");
                }
                order = new ProductOrder();
                order.orderId = "P" + (7001 + data.productOrders.size());
                order.displayId = user.displayId;
                order.productKey = kind + ":" + product.id;
                data.productOrders.put(order.orderId, order);
            }
            Product product = data.products.get(order.productKey);
            if (product.price > 0 && !"alipay".equals(payCode) && !"wxpay".equals(payCode)) {
                throw new BackendServer.Fail(0, "请选择支付方式");
            }
            order.payCode = payCode;
            if (product.price <= 0) {
                order.status = PAID;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", order.orderId);
            answer.addProperty("freeStatus", product.price <= 0 ? 1 : 0);
            payRequest(answer, payCode, order.orderId, product.price, product.title);
            return answer;
        }
    }

    /** The caller's album or scale order: status 1 paid, 0 not. */
    static Object productPayStatus(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            ProductOrder order = call.state.consult.productOrders.get(call.require("orderId"));
            if (order == null || !user.displayId.equals(order.displayId)) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", order.status == PAID ? 1 : 0);
            status.addProperty("contentId", order.productKey.substring(order.productKey.indexOf(':') + 1));
            // an activity's 立即查看: the first album its gift pack gives
            List<String> pack = call.state.consult.products.get(order.productKey).pack;
            if (pack != null) {
                pack.stream().filter(key -> key.startsWith("album:")).findFirst()
                        .ifPresent(album -> status.addProperty("scheme", "zdhealth://album/info?albumId=" + album.substring(6)));
            }
            return status;
        }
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
            return detail(call, ownOrder(call, user));
        }
    }

    /**
     * Container 20106 serves two screens: my consultations (MyConsultHomeActivity, which sends appBusinessId) get a
     * tab for all orders and one per status, each listing its cards on container 20107; the hospital orders
     * (OrderHomeActivity) get HospitalOrderHandler's tabs.
     */
    static Object tabs(Call call) {
        if (call.param("appBusinessId") == null) {
            return HospitalOrderHandler.tabs(call);
        }
        String list = "zdhealth://my/consult/list?containerId=20107&type=" + call.param("type", "1");
        return SocialHandler.tabPage(call, new String[] {"全部", list}, new String[] {"待支付", list + "&orderStatus=" + UNPAID},
                new String[] {"待服务", list + "&orderStatus=" + PAID}, new String[] {"已取消", list + "&orderStatus=" + CANCELLED});
    }

    /** ConsultantListActivity's tabs: 全部, then one per seeded area, each listing that area's consultants (20109). */
    static Object areaTabs(Call call) {
        List<String[]> tabs = new ArrayList<>();
        tabs.add(new String[] {"全部", "zdhealth://custom/consultant/list?containerId=20109"});
        synchronized (call.state) {
            for (JsonObject area : call.state.consult.areas) {
                tabs.add(new String[] {area.get("text").getAsString(),
                        "zdhealth://custom/consultant/list?containerId=20109&areas=" + area.get("key").getAsString()});
            }
        }
        return SocialHandler.tabPage(call, tabs.toArray(new String[0][]));
    }

    /** The consultants that the request's filters (list's, and keyWord in the name) leave, as cards 120. */
    static Object consultantCards(Call call) {
        String keyWord = call.param("keyWord", "");
        JsonArray cards = new JsonArray();
        for (Consultant c : list(call, 0)) {
            if (!c.name.contains(keyWord)) {
                continue;
            }
            JsonObject item = common(call.server, c, "consult_detail");
            item.add("label", BackendServer.GSON.toJsonTree(c.label));
            item.addProperty("consultNum", c.consultNum);
            item.add("areas", areaNames(call.server, c));
            item.addProperty("price", c.price);
            item.addProperty("duration", c.duration);
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 120);
            card.add("item", items);
            cards.add(card);
        }
        return SocialHandler.page(call, cards);
    }

    /** The caller's consultation orders of the tab's status (all without one), newest first, as cards 126. */
    static Object orderCards(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String status = call.param("orderStatus", "");
        int isLongService = "2".equals(call.param("type")) ? 1 : 0;
        List<JsonObject> cards = new ArrayList<>();
        synchronized (call.state) {
            for (Order order : call.state.consult.orders.values()) {
                if (!user.displayId.equals(order.displayId) || order.deleted == 1 || order.longOrderId != null || !status.isEmpty() && !status.equals(String.valueOf(order.status))
                        || order.isLongService != isLongService) {
                    continue;
                }
                JsonObject item = detail(call, order);
                if (order.status == PAID && "talk".equals(order.serviceType)) {
                    // a paid talk has no time to enter at: its card opens the talk (as 我的倾诉 does), whose 去倾诉 enters the chat
                    JsonObject talk = new JsonObject();
                    talk.addProperty("text", "去倾诉");
                    talk.addProperty("scheme", "zdhealth://my/listen?orderId=" + order.orderId);
                    item.getAsJsonArray("buttonVoList").add(talk);
                }
                item.addProperty("content", order.content);
                item.addProperty("detailScheme", "zdhealth://my/" + (isLongService == 1 ? "long/" : "") + "consult/detail?orderId="
                        + order.orderId + "&status=" + order.status);
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject card = new JsonObject();
                card.addProperty("cardType", 126);
                card.add("item", items);
                cards.add(0, card);
            }
        }
        JsonArray all = new JsonArray();
        cards.forEach(all::add);
        return SocialHandler.page(call, all);
    }

    static JsonObject detail(Call call, Order order) {
        Consultant doctor = call.state.consult.consultant(order.doctorId);
        Slot slot = call.state.consult.slots.get(order.slotId);
        int status = order.status == PAID && (order.finishTime > 0 || slot != null && slot.endTime < System.currentTimeMillis()) ? DONE : order.status;
        JsonObject detail = new JsonObject();
        detail.addProperty("orderId", order.orderId);
        detail.addProperty("orderStatus", status);
        detail.addProperty("orderStatusName", statusName(status));
        detail.addProperty("hasReset", order.hasReset);
        detail.addProperty("serviceName", order.serviceName);
        detail.addProperty("serviceType", order.serviceType);
        detail.addProperty("consultContent", order.content);
        detail.addProperty("doctorId", String.valueOf(order.doctorId));
        detail.addProperty("isLongService", order.isLongService);
        if (order.isLongService == 1) {
            JsonArray sessions = new JsonArray();
            int unbooked = 0;
            for (Order session : call.state.consult.orders.values()) {
                if (!order.orderId.equals(session.longOrderId)) {
                    continue;
                }
                Slot time = call.state.consult.slots.get(session.slotId);
                JsonObject row = new JsonObject();
                row.addProperty("consultOrderId", session.orderId);
                row.addProperty("orderStatus", session.status);
                row.addProperty("orderStatusName", statusName(session.status));
                if (time == null) {
                    unbooked++;
                } else {
                    row.addProperty("appointmentTime", APPOINTMENT.format(java.time.Instant.ofEpochMilli(time.startTime)));
                }
                sessions.add(row);
            }
            detail.add("subOrderList", sessions);
            detail.addProperty("longServiceCount", order.longServiceCount);
            detail.addProperty("lastLongServiceCount", unbooked);
        }
        if (doctor != null) {
            detail.addProperty("nickName", doctor.name);
            detail.add("covers", common(call.server, doctor, "consult_detail").get("covers"));
            // The order's button: pay (a talk on PayActivity), enter the room of a booked time, rate it once it is over, then book again.
            String[] button = status == UNPAID ? new String[] {"去支付", "talk".equals(order.serviceType)
                    ? "zdhealth://pay/order?orderId=" + order.orderId + "&source=4" : payScheme(order, doctor, order.price)}
                    : status == PAID ? (slot == null ? null : new String[] {"开始咨询", "zdhealth://consult/order_into_room?orderId=" + order.orderId})
                    : status == DONE && order.evaluated == 0 ? new String[] {"待评价", "zdhealth://score/to_score?orderId=" + order.orderId
                            + "&doctorId=" + doctor.id + "&type=1"}
                    : new String[] {"再次购买", "zdhealth://doctor/consult_detail?doctorId=" + doctor.id};
            JsonArray buttons = new JsonArray();
            if (button != null) {
                JsonObject item = new JsonObject();
                item.addProperty("text", button[0]);
                item.addProperty("scheme", button[1]);
                buttons.add(item);
            }
            detail.add("buttonVoList", buttons);
        }
        if (slot != null) {
            detail.addProperty("startTime", String.valueOf(slot.startTime));
            detail.addProperty("appointmentTime", APPOINTMENT.format(java.time.Instant.ofEpochMilli(slot.startTime)));
        }
        return detail;
    }

    static String statusName(int status) {
        return status == UNPAID ? "待支付" : status == PAID ? "待服务" : status == DONE ? "已完成" : "已取消";
    }

    /** Moves an unpaid or paid order to another free time of the same consultant, once; an unbooked session takes its first time. */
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
            if (old != null) {
                order.hasReset = 1;
            }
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
        String city = call.param("cityCode", call.param("city", null));
        String sex = call.param("gender", null);
        String way = call.param("serviceType", null);
        String crowd = call.param("crowd", null);
        List<String> crowds = crowd == null ? null : java.util.Arrays.asList(crowd.split(","));
        List<Consultant> result = new ArrayList<>();
        synchronized (call.state) {
            city = cityName(call.state.consult, city);
            List<String> province = provinceCities(call.state.consult, call.param("province", null));
            for (Consultant c : call.state.consult.consultants) {
                if (c.kind != kind
                        || (area != null && java.util.Collections.disjoint(c.areas, java.util.Arrays.asList(area.split(","))))
                        || (city != null && !city.equals(c.city))
                        || (province != null && !province.contains(c.city))
                        || (sex != null && !sex.equals(String.valueOf(c.sex)))
                        || (way != null && !c.ways.contains(way))
                        || (crowds != null && java.util.Collections.disjoint(crowds, c.crowds))) {
                    continue;
                }
                result.add(c);
            }
            result.removeIf(c -> !freeInHalfDays(call.state.consult, c, call.param("dateType", "")));
            // the filter panel's price range (minPrice to maxPrice, yuan) and free times on a day (dayTime, with dateType 9), or on
            // any day without one, in the half-days of freeType (1 上午 before 12, 2 下午 before 18, 3 晚上; 4 不限), Beijing time
            String minPrice = call.param("minPrice", null);
            String maxPrice = call.param("maxPrice", null);
            String dayTime = call.param("dayTime", null);
            List<String> halves = java.util.Arrays.asList(call.param("freeType", "4").split(","));
            result.removeIf(c -> (minPrice != null && c.price < parseDouble(minPrice))
                    || (maxPrice != null && c.price > parseDouble(maxPrice))
                    || (dayTime == null && !freeInHalfDays(call.state.consult, c, call.param("freeType", "4")))
                    || (dayTime != null && call.state.consult.slots.values().stream().noneMatch(slot -> slot.doctorId == c.id
                        && slot.orderId == null && (halves.contains("4") || halves.contains(halfDay(slot)))
                        && dayTime.equals(java.time.Instant.ofEpochMilli(slot.startTime).atZone(BEIJING).toLocalDate().toString()))));
        }
        String priceAsc = call.param("priceAsc", null);
        String sortType = call.param("sortType", call.param("sort", ""));
        if ("consultNum".equals(sortType)) {
            result.sort(Comparator.comparingLong((Consultant c) -> c.consultNum + c.listenNum).reversed());
        } else if ("price".equals(sortType)) {
            result.sort(Comparator.comparingDouble(c -> c.price));
        }
        if ("1".equals(priceAsc)) {
            result.sort(Comparator.comparingDouble(c -> c.price));
        } else if ("0".equals(priceAsc)) {
            result.sort(Comparator.comparingDouble((Consultant c) -> c.price).reversed());
        }
        return result;
    }

    /** The time filter's half-days, dateType's keys 1 to 3 (key 4 is 不限), in Beijing time as calendar's. */
    static final String[] HALF_DAYS = {"上午", "下午", "晚上"};

    static String halfDay(Slot slot) {
        int hour = java.time.Instant.ofEpochMilli(slot.startTime).atZone(BEIJING).getHour();
        return hour < 12 ? "1" : hour < 18 ? "2" : "3";
    }

    /**
     * Whether c holds a free time in one of the half-days that dateType's keys (joined by commas, "1,3") name; 4 (不限),
     * or no half-day key (the panel's 9 goes with its dayTime), leaves everyone.
     */
    static boolean freeInHalfDays(Data data, Consultant c, String dateType) {
        List<String> keys = java.util.Arrays.asList(dateType.split(","));
        if (keys.contains("4") || java.util.Collections.disjoint(keys, java.util.Arrays.asList("1", "2", "3"))) {
            return true;
        }
        for (Slot slot : data.slots.values()) {
            if (slot.doctorId == c.id && slot.orderId == null && keys.contains(halfDay(slot))) {
                return true;
            }
        }
        return false;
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
        ext.add("areas", areaNames(server, c));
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
        item.add("areas", areaNames(server, c));
        item.addProperty("listenNum", c.listenNum);
        item.addProperty("price", c.price);
        item.addProperty("duration", c.duration);
        item.addProperty("talkStatus", c.talkStatus);
        item.addProperty("userId", c.userId);
        return item;
    }

    /** The names (情感 ...) of the consultant's areas, which the seed keeps by key. */
    static JsonArray areaNames(BackendServer server, Consultant c) {
        JsonArray names = new JsonArray();
        synchronized (server.state) {
            for (JsonObject area : server.state.consult.areas) {
                if (c.areas.contains(area.get("key").getAsString())) {
                    names.add(area.get("text"));
                }
            }
        }
        return names;
    }

    private static JsonObject common(BackendServer server, Consultant c, String detailPath) {
        JsonObject item = new JsonObject();
        item.addProperty("id", c.id);
        item.addProperty("title", c.name);
        item.addProperty("scheme", "zdhealth://doctor/" + detailPath + "?doctorId=" + c.id);
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", c.avatar == null ? null : c.avatar.replace("{host}", server.host()));
        covers.add(cover);
        item.add("covers", covers);
        return item;
    }

    /** The location filter's provinces (ProvinceParser): each with its cities, no districts. */
    static Object provinces(Call call) {
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (JsonObject region : call.state.consult.regions) {
                JsonArray cities = new JsonArray();
                for (JsonElement element : region.getAsJsonArray("cities")) {
                    JsonObject city = element.getAsJsonObject().deepCopy();
                    city.add("provinceId", region.get("provinceId"));
                    city.add("districtList", new JsonArray());
                    cities.add(city);
                }
                JsonObject province = new JsonObject();
                province.add("provinceId", region.get("provinceId"));
                province.add("name", region.get("name"));
                province.add("cityList", cities);
                list.add(province);
            }
        }
        return list;
    }

    /** The name of the city whose id is sent, else what is sent (a city's name). */
    static String cityName(Data data, String sent) {
        for (JsonObject region : data.regions) {
            for (JsonElement city : region.getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("cityId").getAsString().equals(sent)) {
                    return city.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return sent;
    }

    /** The names of the cities of the province whose id is sent; null when it names none. */
    static List<String> provinceCities(Data data, String sent) {
        for (JsonObject region : data.regions) {
            if (region.get("provinceId").getAsString().equals(sent)) {
                List<String> names = new ArrayList<>();
                for (JsonElement city : region.getAsJsonArray("cities")) {
                    names.add(city.getAsJsonObject().get("name").getAsString());
                }
                return names;
            }
        }
        return null;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
