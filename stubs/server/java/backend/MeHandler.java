// Backend stand-in for tests and the start command: the Me tab's lists (favourites, history, my courses, coupons, my talks) and the consultation form's choices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/cms/app/getFavoriteContentList, /cms/app/getHistoryContentList (cursor, limit): CollectionOrHistoryActivity; the
 *     articles the caller keeps (seed "favorites": {displayId: [contentId]}) and those they opened (/cms/app/contentInfo),
 *     newest first</li>
 * <li>/cms/album/getAlbumMyJoin (page, limit): MySchoolActivity; the albums whose lessons the caller opened
 *     (/cms/album/getAlbumContentInfo), with the last one opened</li>
 * <li>/coupon/getCouponProducts: without recordId (MyCouponListActivity, container 20104) a title card (108) for each
 *     unused coupon of the caller, opening its products; with recordId (MyCouponChildListActivity) the consultants
 *     (business 20011, cards 120) or talkers (20012, cards 121) it books</li>
 * <li>/zendemex/consultOrder/getMyConsult (status 1 consultations, 2 talks; orderStatus, page, limit): ConsultListFragment;
 *     /zendemex/consultOrder/getConsultOrderDetail (orderId): ConsultOrPourOrderActivity. Order states as the app
 *     numbers them: 0 to pay, 1 to serve, 2 to rate, 3 done, 4 refunded; usedTime and surplusMinute from the order's slot (a talk's, its conversation since its payment) and placing</li>
 * <li>/zendemex/consulting/getImproveInformationOptions: MackConsultantActivity, FillAskActivity; the areas (seed
 *     "consultAreas", tagId their place from 1) and the relations to the emergency contact (seed "contactRelations")</li>
 * <li>/pay/bank/getAccountMoneyDetail (message): CustomerActivity; the link of the caller's service page, /service/{displayId}
 *     (with the message), which greets the user by name and shows the message</li>
 * </ul>
 */
public final class MeHandler {

    private MeHandler() {
    }

    /** The minutes an order waits for its payment. */
    static final long PAY_MINUTES = 15;

    /** The Me tab's share of {@link State}. */
    public static class Data {
        /** displayId -> contentIds, newest first. */
        final Map<String, LinkedList<String>> favorites = new LinkedHashMap<>();
        final Map<String, LinkedList<String>> history = new LinkedHashMap<>();
        /** displayId -> albumId -> the place (from 1) of the lesson last opened; the album last studied first. */
        final Map<String, LinkedHashMap<String, Integer>> studied = new LinkedHashMap<>();
        final JsonArray relations = new JsonArray();

        void load(JsonObject seed) {
            if (seed.has("favorites")) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("favorites").entrySet()) {
                    LinkedList<String> ids = new LinkedList<>();
                    e.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                    favorites.put(e.getKey(), ids);
                }
            }
            if (seed.has("contactRelations")) {
                relations.addAll(seed.getAsJsonArray("contactRelations"));
            }
        }
    }

    static void register(BackendServer server) {
        server.route("/cms/app/getFavoriteContentList", call -> articles(call, call.state.me.favorites));
        server.route("/cms/app/getHistoryContentList", call -> articles(call, call.state.me.history));
        server.route("/cms/album/getAlbumMyJoin", MeHandler::myAlbums);
        server.route("/coupon/getCouponProducts", MeHandler::couponCards);
        server.route("/zendemex/consultOrder/getMyConsult", MeHandler::myOrders);
        server.route("/zendemex/consultOrder/getConsultOrderDetail", MeHandler::orderDetail);
        server.route("/zendemex/consulting/getImproveInformationOptions", MeHandler::formOptions);
        server.route("/pay/bank/getAccountMoneyDetail", call -> {
            String message = call.param("message");
            return "http://" + call.server.host() + "/service/" + call.requireUser().displayId
                    + (message == null ? "" : "?message=" + java.net.URLEncoder.encode(message, java.nio.charset.StandardCharsets.UTF_8));
        });
        server.route("/service/", MeHandler::servicePage);
    }

    /** The service page of the user the path names: their name and the message they came with. */
    static Object servicePage(Call call) throws BackendServer.Fail {
        State.User user = call.state.user(call.path.substring("/service/".length()));
        if (user == null) {
            throw new BackendServer.Fail(404, "no such user");
        }
        String message = call.param("message", "");
        return ("<html><head><meta charset=\"utf-8\"></head><body><h3>客服</h3><p>您好，" + user.nickName + "</p><p>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The article (contentId) leads the caller's list (favourites or history), or leaves it: /interaction/dig/dig and unDig. */
    static Object keep(Call call, Map<String, LinkedList<String>> lists, boolean keep) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String contentId = call.require("contentId");
        synchronized (call.state) {
            LinkedList<String> ids = lists.computeIfAbsent(me, k -> new LinkedList<>());
            ids.remove(contentId);
            if (keep) {
                ids.addFirst(contentId);
            }
        }
        return contentId;
    }

    /** The caller (when signed in) opened the article: it leads their history. */
    static void opened(Call call, String contentId) {
        State.User user = call.user();
        if (user != null) {
            synchronized (call.state) {
                LinkedList<String> ids = call.state.me.history.computeIfAbsent(user.displayId, k -> new LinkedList<>());
                ids.remove(contentId);
                ids.addFirst(contentId);
            }
        }
    }

    /** The caller (when signed in) opened the lesson at place (from 1) of the album: it leads their courses. */
    static void studied(Call call, String albumId, int place) {
        State.User user = call.user();
        if (user != null) {
            synchronized (call.state) {
                LinkedHashMap<String, Integer> albums = call.state.me.studied.computeIfAbsent(user.displayId, k -> new LinkedHashMap<>());
                albums.remove(albumId);
                LinkedHashMap<String, Integer> ordered = new LinkedHashMap<>();
                ordered.put(albumId, place);
                ordered.putAll(albums);
                albums.clear();
                albums.putAll(ordered);
            }
        }
    }

    /** One cursor page of the caller's listed articles, as the article lists' rows (UniversityFeedBean). */
    static Object articles(Call call, Map<String, LinkedList<String>> lists) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonArray rows = new JsonArray();
        synchronized (call.state) {
            for (String contentId : lists.getOrDefault(me, new LinkedList<>())) {
                for (JsonElement element : HomeHandler.seed(call, "articleDetails").getAsJsonArray()) {
                    JsonObject article = call.server.expand(element).getAsJsonObject();
                    if (contentId.equals(Call.string(article, "contentId"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", contentId);
                        row.addProperty("contentType", 0);
                        row.addProperty("cellStyle", 1);
                        row.addProperty("scheme", "zdhealth://news/detail?contentId=" + contentId);
                        row.add("content", article);
                        rows.add(row);
                    }
                }
            }
        }
        return SocialHandler.page(call, rows);
    }

    /** The albums whose lessons the caller opened, the last studied first (MyClassBean). */
    static Object myAlbums(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        JsonArray rows = new JsonArray();
        synchronized (call.state) {
            for (Map.Entry<String, Integer> studied : call.state.me.studied.getOrDefault(me, new LinkedHashMap<>()).entrySet()) {
                for (JsonElement element : HomeHandler.seed(call, "albums").getAsJsonArray()) {
                    JsonObject album = call.server.expand(element).getAsJsonObject();
                    if (studied.getKey().equals(Call.string(album, "albumId"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("title", Call.string(album, "title"));
                        row.add("covers", album.get("covers"));
                        row.addProperty("classesNum", HomeHandler.lessons(album).size());
                        row.addProperty("classesRecord", studied.getValue());
                        row.addProperty("scheme", "zdhealth://album/info?albumId=" + studied.getKey());
                        rows.add(row);
                    }
                }
            }
        }
        return SocialHandler.page(call, rows);
    }

    /** The caller's unused coupons as title cards, or with recordId the products that coupon books. */
    static Object couponCards(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        String recordId = call.param("recordId", "");
        JsonArray cards = new JsonArray();
        synchronized (call.state) {
            for (ConsultHandler.Coupon coupon : call.state.consult.coupons) {
                if (!me.equals(coupon.displayId) || coupon.orderId != null) {
                    continue;
                }
                if (recordId.equals(coupon.recordId)) {
                    if (!"20012".equals(coupon.businessId)) {
                        return ConsultHandler.consultantCards(call);
                    }
                    for (ConsultHandler.Consultant talker : ConsultHandler.list(call, 1)) {
                        cards.add(card(121, ConsultHandler.talkerItem(call.server, talker)));
                    }
                    return SocialHandler.page(call, cards);
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", coupon.name + " " + (coupon.requirement > 0 ? "满" + price(coupon.requirement) + "元" : "立") + "减"
                        + price(coupon.discountAmount) + "元");
                item.addProperty("scheme", "zdhealth://coupon/childlist?containerId=20104&recordId=" + coupon.recordId);
                cards.add(card(108, item));
            }
        }
        if (!recordId.isEmpty()) {
            throw new BackendServer.Fail(0, "优惠券不可用");
        }
        return SocialHandler.page(call, cards);
    }

    /** The caller's consultation (status 1) or talk (status 2) orders of the tab's orderStatus, newest first. */
    static Object myOrders(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        boolean talks = "2".equals(call.param("status"));
        String tab = call.param("orderStatus", "");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                JsonObject ext = order(call, order);
                if (!me.equals(order.displayId) || order.deleted == 1 || order.longOrderId != null || talks != "talk".equals(order.serviceType)
                        || !tab.isEmpty() && !tab.equals(Call.string(ext, "orderStatus"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("title", order.content == null ? order.serviceName : order.content);
                row.add("ext", ext);
                rows.add(0, row);
            }
        }
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return SocialHandler.page(call, all);
    }

    /** One of the caller's orders with its lines (ConsultOrPourOrderEnttiy). */
    static Object orderDetail(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        synchronized (call.state) {
            ConsultHandler.Order order = call.state.consult.orders.get(call.require("orderId"));
            if (order == null || !me.equals(order.displayId)) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            JsonObject detail = order(call, order);
            ConsultHandler.Consultant c = call.state.consult.consultant(order.doctorId);
            detail.addProperty("status", detail.get("orderStatus").getAsInt());
            detail.addProperty("label", c == null ? "" : String.join(" ", c.label));
            detail.addProperty("consultNum", c == null ? 0 : c.consultNum + c.listenNum);
            JsonArray entries = new JsonArray();
            String[][] lines = {{"订单编号", order.orderId}, {"服务", order.serviceName}, {"订单金额", "¥" + price(order.price)},
                    {"预约时间", Call.string(detail, "appointmentTime")}};
            for (String[] line : lines) {
                if (line[1] != null) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("title", line[0]);
                    entry.addProperty("text", line[1]);
                    entries.add(entry);
                }
            }
            detail.add("entryList", entries);
            return detail;
        }
    }

    /** An order as the Me tab's lists read it: the consultation detail with the app's state number and the other party. */
    private static JsonObject order(Call call, ConsultHandler.Order order) {
        JsonObject ext = ConsultHandler.detail(call, order);
        int status = ext.get("orderStatus").getAsInt();
        ext.addProperty("orderStatus", status == ConsultHandler.DONE ? (order.evaluated == 1 ? 3 : 2)
                : status == ConsultHandler.CANCELLED ? 4 : status);
        ext.addProperty("consultOrderId", order.orderId);
        ext.addProperty("price", order.price);
        if ((status == ConsultHandler.DONE || status == ConsultHandler.CANCELLED) && ext.has("buttonVoList")) {
            // a finished or cancelled order can be deleted from the lists (/delete/order, ConsultListAdapter and ConsultOrPourOrderActivity)
            JsonObject delete = new JsonObject();
            delete.addProperty("text", "删除");
            delete.addProperty("scheme", "zdhealth://delete/order?orderId=" + order.orderId);
            ext.getAsJsonArray("buttonVoList").add(delete);
        }
        // the booked time gone by (ms) of a paid order (a talk's, its conversation); the minutes left to pay an unpaid one, PAY_MINUTES from its placing
        ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
        ConsultHandler.Consultant c = call.state.consult.consultant(order.doctorId);
        long now = System.currentTimeMillis();
        ext.addProperty("usedTime", order.status != ConsultHandler.PAID ? 0
                : slot != null ? Math.max(0, Math.min(now, slot.endTime) - slot.startTime) : talkTime(call, order, c));
        ext.addProperty("surplusMinute", order.status == ConsultHandler.UNPAID
                ? Math.max(0, (order.createTime + PAY_MINUTES * 60000 - now + 59999) / 60000) : 0);
        if (c != null) {
            ext.addProperty("userId", String.valueOf(c.userId));
            ext.addProperty("onLine", c.talkStatus);
        }
        return ext;
    }

    /**
     * A paid talk's time used (ms): from the first to the last message between its user and its listener since the
     * order was paid, up to its booked minutes (count 10-minute units).
     */
    private static long talkTime(Call call, ConsultHandler.Order order, ConsultHandler.Consultant c) {
        if (c == null || !"talk".equals(order.serviceType)) {
            return 0;
        }
        long first = 0;
        long last = 0;
        for (State.ChatMessage message : call.state.chatMessages(order.displayId, String.valueOf(c.userId))) {
            if (message.time >= order.payTime) {
                first = first == 0 ? message.time : first;
                last = message.time;
            }
        }
        return Math.min(last - first, order.count * 600000L);
    }

    static Object formOptions(Call call) {
        JsonObject options = new JsonObject();
        JsonArray areas = new JsonArray();
        synchronized (call.state) {
            for (JsonObject area : call.state.consult.areas) {
                JsonObject option = new JsonObject();
                option.addProperty("name", Call.string(area, "text"));
                option.addProperty("tagId", areas.size() + 1);
                areas.add(option);
            }
        }
        options.add("areasList", areas);
        JsonObject relation = new JsonObject();
        relation.add("relation", call.state.me.relations);
        options.add("relation", relation);
        return options;
    }

    private static JsonObject card(int type, JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject card = new JsonObject();
        card.addProperty("cardType", type);
        card.add("item", items);
        return card;
    }

    private static String price(double yuan) {
        return yuan == Math.rint(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan);
    }
}
