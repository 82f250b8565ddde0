// Backend stand-in for tests and the start command: the hospital orders (medicine order, my orders, refund, evaluation).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths and the app classes that call them (for a logged-in user):
 * <ul>
 * <li>/hospital/prescription/getPrescriptionDetail (prescriptionId): MedicineViewModel (MedicineOrderConfirmFragment);
 *     the medicine total is the sum of price times quantity</li>
 * <li>/coupon/getProductCouponDetail (price): the user's coupons, those whose requirement the price meets available</li>
 * <li>/hospital/order/createDoctorPictureOrder (doctorId, businessId, contentId = prescriptionId, addressId, couponId):
 *     stores an unpaid order of the prescription, delivered to one of the user's addresses; answers its pay scheme.
 *     With interrogationId (InquirySubmitFragment): the inquiry's order with the doctor, at the price of the
 *     service whose fee feeId names, else of the doctor's picture service (type 0)</li>
 * <li>/zendemex/doctorOrder/myConsultTab (routed by ConsultHandler): OrderHomeActivity (container 20106), one card 125 with a tab per order
 *     status, each opening OrderListFragment on container 20110 with its userOrderStatus</li>
 * <li>/appsvc/doctorOrder/myConsultCard (userOrderStatus, cursor): OrderListFragment's cards (158), newest first;
 *     /hospital/order/getOrderCardByOrderId (orderId): one such card</li>
 * <li>/hospital/order/getOrderDetailByUser (orderId): OrderDetailFragment</li>
 * <li>/hospital/order/remindOrder, confirmReceipt, deleteOrder, evaluate (contentId = orderId, score, msg),
 *     updateOrderFinish: the order buttons (function types 2, 5, 3, 1)</li>
 * <li>/hospital/order/checkRefundByUser, getRefundPrice, refund (refundReason, refundPrice): OrderRefundFragment;
 *     a paid order not yet served can be refunded, at most what was paid</li>
 * <li>/hospital/doctor/detail/getDoctorReply (routed by HospitalHandler): the doctor's replies to its inquiries</li>
 * <li>/cms/order/getPayDetails, savePayCmsOrder, checkAlbumPayStatus (orderId; handed on by ConsultHandler when it names
 *     an order of these or a registration): PayActivity and PayResultActivity on an order's pay link, whose source (the
 *     order's business) is no tag of theirs; the order's name and price, its payment request, its pay status</li>
 * </ul>
 * Orders are unpaid (1) until a payment confirms them, which no stand-in does; the seeded ones of user 10001 stand
 * in each later status: 2 paid, waiting to be served or sent, 3 sent, 4 done, 5 refund asked; two done inquiries
 * of users 10090 and 10004 with doctor 1 are reviewed (DoctorDetailActivity's reviews).
 */
public final class HospitalOrderHandler {

    static final int MEDICINE = 1000006;
    static final int PICTURE_INQUIRY = 1000007;
    static final int REGISTRATION = 1000011;
    private static final String[] STATUS_NAMES = {"全部", "待支付", "待发货", "待收货", "已完成", "退款中"};

    private HospitalOrderHandler() {
    }

    /** One order of a user. */
    public static class Order {
        public long orderId;
        public String owner;
        public int businessId;
        public int status;
        public int doctorId = 1;
        public double price;
        public int prescriptionId;
        public int addressId;
        public boolean reminded;
        public boolean deleted;
        public Integer score;
        public String evaluation;
        public String refundReason;
        public long createTime = System.currentTimeMillis();
        /** When the doctor first replied to the inquiry of the order (0: not yet). */
        public long replyTime;
    }

    /** The prescriptions, the orders and the users' coupons. */
    public static class Data {
        final Map<Integer, Map<String, Object>> prescriptions = new LinkedHashMap<>();
        final Map<Long, Order> orders = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> coupons = new LinkedHashMap<>();
        long nextOrderId = 70001;

        public Data() {
            Map<String, Object> prescription = new LinkedHashMap<>();
            prescription.put("prescriptionCode", "CF20260001");
            prescription.put("doctorId", 1);
            prescription.put("postage", 8.0);
            prescription.put("products", List.of(product("舍曲林片", 2, 25.5), product("谷维素片", 1, 12.0)));
            prescriptions.put(1, prescription);
            add(order("10001", PICTURE_INQUIRY, 2, 30.0));
            add(order("10001", MEDICINE, 3, 71.0));
            add(order("10001", MEDICINE, 4, 71.0));
            add(reviewed("10090", 5, "回复很及时，讲解耐心", 15));
            add(reviewed("10004", 4, "建议很实用，复诊也方便", 45));
        }

        /** A done picture inquiry with doctor 1, a day old, that the doctor replied to after minutes and the owner reviewed. */
        private static Order reviewed(String owner, int score, String evaluation, int minutes) {
            Order order = order(owner, PICTURE_INQUIRY, 4, 30.0);
            order.createTime -= 24 * 3600 * 1000L;
            order.replyTime = order.createTime + minutes * 60 * 1000L;
            order.score = score;
            order.evaluation = evaluation;
            return order;
        }

        private static Map<String, Object> product(String title, int quantity, double price) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("productTitle", title);
            product.put("quantity", quantity);
            product.put("storePrice", price);
            product.put("isChufang", "1");
            return product;
        }

        private static Order order(String owner, int businessId, int status, double price) {
            Order order = new Order();
            order.owner = owner;
            order.businessId = businessId;
            order.status = status;
            order.price = price;
            order.prescriptionId = businessId == MEDICINE ? 1 : 0;
            return order;
        }

        Order add(Order order) {
            order.orderId = nextOrderId++;
            orders.put(order.orderId, order);
            return order;
        }
    }

    static void register(BackendServer server) {
        server.route("/hospital/prescription/getPrescriptionDetail", HospitalOrderHandler::prescriptionDetail);
        server.route("/coupon/getProductCouponDetail", HospitalOrderHandler::couponDetail);
        server.route("/hospital/order/createDoctorPictureOrder", HospitalOrderHandler::createOrder);
        server.route("/appsvc/doctorOrder/myConsultCard", HospitalOrderHandler::cards);
        server.route("/hospital/order/getOrderCardByOrderId", call -> {
            synchronized (call.state) {
                return card(order(call));
            }
        });
        server.route("/hospital/order/getOrderDetailByUser", HospitalOrderHandler::detail);
        server.route("/hospital/order/remindOrder", call -> change(call, 2, order -> order.reminded = true));
        server.route("/hospital/order/confirmReceipt", call -> change(call, 3, order -> order.status = 4));
        server.route("/hospital/order/deleteOrder", call -> change(call, -1, order -> order.deleted = true));
        server.route("/hospital/order/evaluate", HospitalOrderHandler::evaluate);
        server.route("/hospital/order/updateOrderFinish", call -> {
            synchronized (call.state) {
                return order(call).evaluation != null;
            }
        });
        server.route("/hospital/order/checkRefundByUser", call -> {
            synchronized (call.state) {
                Order order = refundable(call);
                return refundLink(order);
            }
        });
        server.route("/hospital/order/getRefundPrice", call -> {
            synchronized (call.state) {
                return Map.of("refundPrice", refundable(call).price);
            }
        });
        server.route("/hospital/order/refund", HospitalOrderHandler::refund);
    }

    static Object prescriptionDetail(Call call) throws BackendServer.Fail {
        call.requireUser();
        Map<String, Object> prescription = prescription(call, call.require("prescriptionId"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("postage", prescription.get("postage"));
        detail.put("recipeAllPrice", medicinePrice(prescription));
        detail.put("prescriptionCode", prescription.get("prescriptionCode"));
        detail.put("productList", prescription.get("products"));
        return detail;
    }

    private static Map<String, Object> prescription(Call call, String id) throws BackendServer.Fail {
        Map<String, Object> prescription = call.state.hospitalOrders.prescriptions.get(number(id));
        if (prescription == null) {
            throw new BackendServer.Fail(0, "处方不存在");
        }
        return prescription;
    }

    @SuppressWarnings("unchecked")
    private static double medicinePrice(Map<String, Object> prescription) {
        double sum = 0;
        for (Map<String, Object> product : (List<Map<String, Object>>) prescription.get("products")) {
            sum += (Integer) product.get("quantity") * (Double) product.get("storePrice");
        }
        return sum;
    }

    static Object couponDetail(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        double price = Double.parseDouble(call.param("price", "0"));
        List<Map<String, Object>> available = new ArrayList<>();
        List<Map<String, Object>> unavailable = new ArrayList<>();
        synchronized (call.state) {
            for (Map<String, Object> coupon : call.state.hospitalOrders.coupons.getOrDefault(user.displayId, List.of())) {
                Object requirement = coupon.get("requirement");
                (requirement == null || price >= (Double) requirement ? available : unavailable).add(coupon);
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("available", available);
        detail.put("unAvailable", unavailable);
        detail.put("availableCount", available.size());
        detail.put("unAvailableCount", unavailable.size());
        return detail;
    }

    static Object createOrder(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            if (call.param("interrogationId") != null) {
                return inquiryOrder(call, user);
            }
            Map<String, Object> prescription = prescription(call, call.require("contentId"));
            String addressId = call.param("addressId");
            Map<Integer, Map<String, Object>> addresses = call.state.hospital.addresses.get(user.displayId);
            if (addressId == null || addresses == null || !addresses.containsKey(number(addressId))) {
                throw new BackendServer.Fail(0, "请选择收货地址");
            }
            Order order = new Order();
            order.owner = user.displayId;
            order.businessId = number(call.param("businessId", String.valueOf(MEDICINE)));
            order.status = 1;
            order.doctorId = (Integer) prescription.get("doctorId");
            order.prescriptionId = number(call.require("contentId"));
            order.addressId = number(addressId);
            order.price = medicinePrice(prescription) + (Double) prescription.get("postage");
            call.state.hospitalOrders.add(order);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("orderId", String.valueOf(order.orderId));
            answer.put("scheme", payLink(order));
            return answer;
        }
    }

    /**
     * The order of the user's inquiry (interrogationId) with the doctor, priced by the chosen service: the one whose
     * fee feeId names (HospitalHandler.serviceList), else the doctor's picture service.
     */
    @SuppressWarnings("unchecked")
    private static Object inquiryOrder(Call call, State.User user) throws BackendServer.Fail {
        Map<String, Object> inquiry = HospitalHandler.inquiry(call);
        if (inquiry.get("orderId") != null) {
            throw new BackendServer.Fail(0, "该问诊单已下单");
        }
        Map<String, Object> doctor = HospitalHandler.doctor(call);
        Map<String, Object> service = null;
        List<Map<String, Object>> services = (List<Map<String, Object>>) doctor.get("services");
        int fee = number(call.param("feeId", "0")) - (Integer) doctor.get("doctorId") * 100;
        for (Map<String, Object> offered : services) {
            if ((Integer) offered.get("type") == 0) {
                service = offered;
            }
        }
        if (fee >= 0 && fee < services.size() && services.get(fee).get("way") != null) {
            service = services.get(fee);
        }
        if (service == null) {
            throw new BackendServer.Fail(0, "医生未开通该服务");
        }
        Order order = new Order();
        order.owner = user.displayId;
        order.businessId = PICTURE_INQUIRY;
        order.status = 1;
        order.doctorId = (Integer) doctor.get("doctorId");
        order.price = (Double) service.get("price");
        call.state.hospitalOrders.add(order);
        inquiry.put("orderId", order.orderId);
        if (service.get("way") != null) { // a booked time: the half-day (dateType) of the day scheduleId names
            inquiry.put("booked", service.get("title"));
            inquiry.put("scheduleId", number(call.require("scheduleId")));
            inquiry.put("dateType", call.require("dateType"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("orderId", String.valueOf(order.orderId));
        answer.put("scheme", payLink(order));
        return answer;
    }

    static Object tabs(Call call) {
        String[][] tabs = new String[5][];
        for (int status = 0; status < 5; status++) {
            tabs[status] = new String[] {STATUS_NAMES[status], "zdhealth://order/list?containerId=20110&userOrderStatus=" + status};
        }
        return SocialHandler.tabPage(call, tabs);
    }

    static Object cards(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        int status = number(call.param("userOrderStatus", "0"));
        List<Object> cards = new ArrayList<>();
        synchronized (call.state) {
            for (Order order : call.state.hospitalOrders.orders.values()) {
                if (order.owner.equals(user.displayId) && !order.deleted && (status == 0 || order.status == status)) {
                    cards.add(0, card(order));
                }
            }
        }
        return SocialHandler.page(call, BackendServer.GSON.toJsonTree(cards).getAsJsonArray());
    }

    private static Map<String, Object> card(Order order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orderId", order.orderId);
        item.put("businessId", order.businessId);
        item.put("userOrderStatus", order.status);
        item.put("doctorId", order.doctorId);
        item.put("buttonVoList", buttons(order, false));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardType", 158);
        card.put("singleItem", item);
        return card;
    }

    /**
     * The order's buttons by status, as the list (OrderListFragment) and the detail (OrderDetailFragment) act on
     * them: a button with a link opens it (去支付, PayActivity); else the function type: 1 evaluate, 2 remind,
     * 3 delete, 5 confirm receipt, and 7 refund in the list (its check answers the refund link), delete in the
     * detail, whose refund is therefore the link itself (OrderRefundActivity).
     */
    private static List<Map<String, Object>> buttons(Order order, boolean detail) {
        List<Map<String, Object>> buttons = new ArrayList<>();
        switch (order.status) {
            case 1:
                buttons.add(button("去支付", 0, payLink(order), false));
                buttons.add(button("删除订单", 3, null, false));
                break;
            case 2:
                if (order.businessId != MEDICINE) {
                    buttons.add(detail ? button("申请退款", 0, refundLink(order), false) : button("申请退款", 7, null, false));
                }
                buttons.add(button(order.reminded ? "已提醒" : "提醒发货", 2, null, order.reminded));
                break;
            case 3:
                buttons.add(button("确认收货", 5, null, false));
                break;
            case 4:
                if (order.evaluation == null) {
                    buttons.add(button("立即评价", 1, null, false));
                }
                buttons.add(button("删除订单", 3, null, false));
                break;
            default:
                break;
        }
        return buttons;
    }

    /** The refund screen's route for the order (UrlRouter's /order/refund). */
    private static String refundLink(Order order) {
        return "zdhealth://order/refund?orderId=" + order.orderId + "&businessId=" + order.businessId;
    }

    private static Map<String, Object> button(String text, int functionType, String scheme, boolean used) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("text", text);
        button.put("functionType", functionType);
        button.put("scheme", scheme);
        button.put("enable", used ? 1 : 0);
        button.put("textColor", used ? "#FFFFFF" : "#654EA3");
        button.put("backgroundColor", used ? "#C2B8DA" : "#FFFFFF");
        button.put("borderColor", used ? "" : "#654EA3");
        return button;
    }

    static Object detail(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Order order = order(call);
            Map<String, Object> doctor = call.state.hospital.doctors.get(order.doctorId);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("orderId", order.orderId);
            detail.put("businessId", order.businessId);
            detail.put("doctorId", order.doctorId);
            detail.put("orderStatus", order.status);
            detail.put("orderStatusName", STATUS_NAMES[order.status]);
            detail.put("startTime", order.createTime);
            detail.put("orderPrice", order.price);
            detail.put("doctorName", doctor == null ? null : doctor.get("name"));
            detail.put("serviceName", serviceName(order));
            if (order.prescriptionId > 0) {
                Map<String, Object> prescription = prescription(call, String.valueOf(order.prescriptionId));
                detail.put("prescriptionCode", prescription.get("prescriptionCode"));
                detail.put("drugList", prescription.get("products"));
            }
            detail.put("buttonVoList", buttons(order, true));
            List<Map<String, Object>> entries = new ArrayList<>();
            entries.add(entry("订单编号", String.valueOf(order.orderId), 5));
            entries.add(entry("订单金额", String.format("%.2f", order.price), 0));
            if (order.evaluation != null) {
                entries.add(entry("我的评价", order.score + "分 " + order.evaluation, 0));
            }
            detail.put("entryList", entries);
            return detail;
        }
    }

    private static String serviceName(Order order) {
        return order.businessId == MEDICINE ? "药品订单" : "图文问诊";
    }

    /** The pay screen's link of the order, its business as the source (PayActivity's tag). */
    private static String payLink(Order order) {
        return "zdhealth://pay/order?orderId=" + order.orderId + "&source=" + order.businessId;
    }

    /** Whether orderId names a hospital order or a registration (PayActivity's paths hand those on here). */
    static boolean holds(Call call) {
        try {
            long id = Long.parseLong(call.param("orderId", "").trim());
            synchronized (call.state) {
                return call.state.hospitalOrders.orders.containsKey(id) || call.state.hospital.registrations.containsKey(id);
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The caller's order or registration named by orderId: its name, price and status (1 waiting for payment, 2 on paid). */
    private static Object[] payable(Call call) throws BackendServer.Fail {
        if (call.state.hospitalOrders.orders.containsKey(Long.parseLong(call.require("orderId").trim()))) {
            Order order = order(call);
            return new Object[] {serviceName(order), order.price, order.status};
        }
        Map<String, Object> registration = HospitalHandler.registration(call);
        Map<String, Object> view = HospitalHandler.registrationView(call, registration);
        return new Object[] {view.get("doctorName") + " 挂号", view.get("orderPrice"), registration.get("status")};
    }

    /** PayActivity's hospital order (PayInfoBean): its name and price, paid by Alipay (the default) or WeChat. */
    static Object payDetails(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Object[] payable = payable(call);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("title", payable[0]);
            info.put("price", payable[1]);
            info.put("discountStatus", 0);
            info.put("paymentEntityList", ConsultHandler.payMethods());
            return info;
        }
    }

    /**
     * The payment request of the caller's order waiting for payment, which the app hands to the pay SDK: an Alipay
     * order string or WeChat prepay fields. No payment service confirms it here, so the order stays unpaid.
     */
    static Object pay(Call call) throws BackendServer.Fail {
        String payCode = call.param("payCode", "");
        synchronized (call.state) {
            Object[] payable = payable(call);
            if (!Integer.valueOf(1).equals(payable[2])) {
                throw new BackendServer.Fail(0, "订单状态已变化，请刷新");
            }
            if (!"alipay".equals(payCode) && !"wxpay".equals(payCode)) {
                throw new BackendServer.Fail(0, "请选择支付方式");
            }
            String orderId = call.require("orderId").trim();
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", orderId);
            answer.addProperty("freeStatus", 0);
            ConsultHandler.payRequest(answer, payCode, orderId, payable[1], payable[0]);
            return answer;
        }
    }

    /** PayResultActivity's check of the caller's order: status 1 once paid, else 0. */
    static Object payStatus(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            return Map.of("status", (Integer) payable(call)[2] >= 2 ? 1 : 0, "contentId", call.require("orderId"));
        }
    }

    private static Map<String, Object> entry(String title, String text, int status) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("title", title);
        entry.put("text", text);
        entry.put("status", status);
        return entry;
    }

    private interface Change {
        void apply(Order order);
    }

    /** Applies the change when the order is in the given status (-1: in any status). */
    private static Object change(Call call, int status, Change change) throws BackendServer.Fail {
        synchronized (call.state) {
            Order order = order(call);
            if (status >= 0 && order.status != status) {
                throw new BackendServer.Fail(0, "订单状态已变化，请刷新");
            }
            change.apply(order);
            return true;
        }
    }

    static Object evaluate(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Order order = order(call, call.require("contentId"));
            String msg = call.param("msg", "").trim();
            if (msg.isEmpty()) {
                throw new BackendServer.Fail(0, "请输入评价内容");
            }
            if (order.status != 4 || order.evaluation != null) {
                throw new BackendServer.Fail(0, "该订单不能评价");
            }
            order.score = number(call.param("score", "5"));
            order.evaluation = msg;
            return true;
        }
    }

    /** A paid order that is not yet served or sent. */
    private static Order refundable(Call call) throws BackendServer.Fail {
        Order order = order(call);
        if (order.status != 2) {
            throw new BackendServer.Fail(0, "该订单不能退款");
        }
        return order;
    }

    static Object refund(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Order order = refundable(call);
            double asked;
            try {
                asked = Double.parseDouble(call.require("refundPrice"));
            } catch (NumberFormatException e) {
                throw new BackendServer.Fail(0, "退款金额有误");
            }
            if (asked <= 0 || asked > order.price) {
                throw new BackendServer.Fail(0, "退款金额有误");
            }
            order.refundReason = call.require("refundReason");
            order.status = 5;
            return true;
        }
    }

    /**
     * /interaction/score/getScoreCommentReceiverList with businessId 60705 (DoctorDetailActivity's reviews, contentId =
     * doctorId) or parentId = doctorId (its full list, EvaluationFragment; ConsultHandler hands both on): the evaluations
     * of the doctor's orders, newest first, with their authors.
     */
    static Object doctorEvaluations(Call call) throws BackendServer.Fail {
        int doctorId = number(call.param("contentId", call.require("parentId")));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (call.state) {
            for (Order order : call.state.hospitalOrders.orders.values()) {
                if (order.doctorId == doctorId && order.evaluation != null) {
                    State.User author = call.state.user(order.owner);
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("nickName", author == null ? null : author.nickName);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("user", user);
                    item.put("content", order.evaluation);
                    item.put("score", order.score);
                    item.put("createTime", order.createTime);
                    list.add(0, item);
                }
            }
        }
        return SocialHandler.page(call, BackendServer.GSON.toJsonTree(list).getAsJsonArray());
    }

    /**
     * The doctor's replies (DoctorReplyBean; the detail's reply): of its inquiries' orders that are paid and not
     * refunded, those it replied to (replyTime), their share and the average time it took.
     */
    static Map<String, Object> doctorReply(Call call, int doctorId) {
        int served = 0;
        int replied = 0;
        long waited = 0;
        synchronized (call.state) {
            for (Order order : call.state.hospitalOrders.orders.values()) {
                if (order.doctorId == doctorId && order.businessId == PICTURE_INQUIRY && order.status >= 2 && order.status != 5) {
                    served++;
                    replied += order.replyTime > 0 ? 1 : 0;
                    waited += order.replyTime > 0 ? order.replyTime - order.createTime : 0;
                }
            }
        }
        long minutes = replied == 0 ? 0 : Math.max(1, waited / replied / 60000);
        String speed = replied == 0 ? "暂无" : minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时";
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("reply", speed);
        reply.put("served", served);
        reply.put("replyRate", served == 0 ? "暂无问诊" : "回复率" + replied * 100 / served + "%");
        reply.put("replyDesc", "共接诊" + served + "次问诊，已回复" + replied + "次"
                + (replied == 0 ? "" : "，平均" + speed + "内回复"));
        return reply;
    }

    private static Order order(Call call) throws BackendServer.Fail {
        return order(call, call.require("orderId"));
    }

    /** The caller's order (not deleted) of that id. */
    private static Order order(Call call, String id) throws BackendServer.Fail {
        State.User user = call.requireUser();
        Order order;
        try {
            order = call.state.hospitalOrders.orders.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "参数错误");
        }
        if (order == null || order.deleted || !order.owner.equals(user.displayId)) {
            throw new BackendServer.Fail(0, "订单不存在");
        }
        return order;
    }

    private static int number(String value) throws BackendServer.Fail {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "参数错误");
        }
    }

    /** The orders of a user, for tests that check what was stored. */
    public static List<Order> orders(State state, String displayId) {
        List<Order> list = new ArrayList<>();
        synchronized (state) {
            for (Order order : state.hospitalOrders.orders.values()) {
                if (order.owner.equals(displayId)) {
                    list.add(order);
                }
            }
        }
        return list;
    }
}
