// Backend stand-in for tests and the start command: the consultant side (work switches, service times, wallet and bills).
package backend;

import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths and the app classes that call them (all for a logged-in consultant or listener, roleType 1 or 2):
 * <ul>
 * <li>/zendemex/Consultant/getConsultantHomePage: ConsultWorkViewModel.getDrInfo (NewConsultWorkFragment)</li>
 * <li>/zendemex/Consultant/switchReceiveOrder (appointmentStatus, receiveStatus): NewConsultWorkFragment's two switches</li>
 * <li>/zendemex/Consultant/getServiceItemList (duration): AddServiceTimeViewModel.getConsultServiceList (the services of that length)</li>
 * <li>/zendemex/Consultant/saveServiceTime (workDate, startTime, endTime, repeatType, serviceIds): SelectServiceToTimeActivity</li>
 * <li>/zendemex/Consultant/deleteServiceTime (timeId): NewConsultWorkFragment, AddServiceTimeViewModel</li>
 * <li>/zendemex/Consultant/getWorkPlatformTime (dayTimeStamp), /zendemex/Consultant/getServiceCalendar:
 *     ConsultWorkViewModel, AddServiceTimeViewModel (seven days, each with its morning, afternoon and night times)</li>
 * <li>/pay/account/getMyAccountMoneyList: WalletViewModel.getMyAccountMoney (balance, withdrawable, waiting)</li>
 * <li>/pay/account/getAccountDetailMoneyList (cursor; transferType 0 in, 1 out, 2 frozen; billType, date in months back):
 *     WalletViewModel.getBillList and BillListFragment's pages with BillFilterView's choices (bill cards, type 147)</li>
 * <li>/pay/account/getWithdrawalSetting: WalletViewModel.getNoticeTips (BillFilterView's bill types and dates)</li>
 * <li>/pay/account/getAccountRecordDetail (detailId): WalletViewModel.getBillDetail (BillDetailActivity)</li>
 * <li>/pay/account/applyWithdrawal (amount): WalletViewModel.applyWithDraw</li>
 * <li>/zendemex/doctor/doctorRefund (orderId, refundReason, amount): BackMoneyActivity; the paid order is cancelled</li>
 * <li>/zendemex/Consultant/getPersonalResumeExamineStatus: ConsultWorkViewModel.checkApplyStatus (ws MeFragment's dialogs), UserCenterViewModel's (a user's 咨询师入驻)</li>
 * <li>/user/login/changeUserRole (roleType): ChangeConsultantActivity</li>
 * <li>/zendemex/doctor/getDoctorMyRecommend, getListenerMyRecommend: MyCaseActivity (the clients of the caller's orders)</li>
 * <li>/zendemex/doctor/getDoctorRecordOrder, getListenerRecordOrder (userId): CaseDetailListFragment (that client's orders)</li>
 * <li>/zendemex/doctor/getMyDoctorUser, getMyListenerUser (orderStatus, time; cursor, limit): OrderListFragment (the order tab's lists)</li>
 * <li>/zendemex/doctor/getDoctorValidOrder (time): OrderFragment (有效订单, the caller's paid orders)</li>
 * <li>/zendemex/Consultant/saveConsultantLongServiceItem, updateConsultantLongServiceItem, deleteConsultantLongServiceItem
 *     (longServiceId, title, type, number, discount): EditServiceFragment2's long-term service rows</li>
 * <li>/zendemex/Consultant/getMyServiceItemList (status): MyConsultServiceListFragment (我的服务, on sale or in the warehouse)</li>
 * <li>/zendemex/Consultant/getServiceInfo, getServiceItem (serviceId), saveServiceItem, updateServiceItem (serviceId): EditServiceActivity
 *     and its two pages (the service's fields; an update also takes MyConsultServiceListActivity's status, top and a move,
 *     listOrder with moveServiceId, which swaps the two); deleteServiceItem (serviceId): MyConsultServiceListActivity</li>
 * </ul>
 * Times are ms since the epoch, days begin at midnight of the server's time zone.
 */
public final class WorkHandler {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int PAGE = 20;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private WorkHandler() {
    }

    static void register(BackendServer server) {
        server.route("/zendemex/Consultant/getConsultantHomePage", WorkHandler::homePage);
        server.route("/zendemex/Consultant/switchReceiveOrder", WorkHandler::switchReceive);
        server.route("/zendemex/Consultant/saveServiceTime", WorkHandler::saveServiceTime);
        server.route("/zendemex/Consultant/deleteServiceTime", WorkHandler::deleteServiceTime);
        server.route("/zendemex/Consultant/getWorkPlatformTime",
                call -> days(call, startOfDay(number(call, "dayTimeStamp", System.currentTimeMillis()))));
        server.route("/zendemex/Consultant/getServiceCalendar",
                call -> days(call, startOfDay(System.currentTimeMillis())));
        server.route("/zendemex/Consultant/getServiceItemList", WorkHandler::serviceItems);
        server.route("/pay/account/getMyAccountMoneyList", WorkHandler::accountMoney);
        server.route("/pay/account/getAccountDetailMoneyList", WorkHandler::billList);
        server.route("/pay/account/getWithdrawalSetting", WorkHandler::withdrawalSetting);
        server.route("/pay/account/getAccountRecordDetail", WorkHandler::billDetail);
        server.route("/pay/account/applyWithdrawal", WorkHandler::applyWithdrawal);
        server.route("/zendemex/Consultant/getConsultOrderList", WorkHandler::consultOrders);
        server.route("/zendemex/Consultant/getMyServiceItemList", WorkHandler::myServices);
        server.route("/zendemex/Consultant/getServiceInfo", WorkHandler::serviceInfo);
        server.route("/zendemex/Consultant/getServiceItem", WorkHandler::serviceItem);
        server.route("/zendemex/Consultant/saveServiceItem", call -> editService(call, new State.ServiceItem()));
        server.route("/zendemex/Consultant/updateServiceItem", call -> editService(call, null));
        server.route("/zendemex/Consultant/deleteServiceItem", call -> {
            State.User user = consultant(call);
            synchronized (call.state) {
                return call.state.work(user.displayId).services.remove(myService(call, user));
            }
        });
        server.route("/zendemex/doctor/getDoctorOrderDetail", WorkHandler::orderDetail);
        server.route("/zendemex/doctor/getDoctorDetails", WorkHandler::details);
        server.route("/zendemex/doctor/getListenerDetails", WorkHandler::details);
        server.route("/zendemex/doctor/getListenerSchedule", WorkHandler::listenerSchedule);
        server.route("/zendemex/doctor/doctorRefund", WorkHandler::refund);
        server.route("/zendemex/Consultant/getPersonalResumeExamineStatus", WorkHandler::applyStatus);
        server.route("/user/login/changeUserRole", WorkHandler::changeRole);
        server.route("/zendemex/doctor/getDoctorMyRecommend", WorkHandler::cases);
        server.route("/zendemex/doctor/getListenerMyRecommend", WorkHandler::cases);
        server.route("/zendemex/doctor/getDoctorRecordOrder", WorkHandler::caseOrders);
        server.route("/zendemex/doctor/getListenerRecordOrder", WorkHandler::caseOrders);
        server.route("/zendemex/doctor/getMyDoctorUser", WorkHandler::myOrders);
        server.route("/zendemex/doctor/getMyListenerUser", WorkHandler::myOrders);
        server.route("/zendemex/doctor/getDoctorValidOrder", WorkHandler::validOrders);
        server.route("/zendemex/Consultant/saveConsultantLongServiceItem", call -> editLongService(call, new ConsultHandler.LongService()));
        server.route("/zendemex/Consultant/updateConsultantLongServiceItem", call -> editLongService(call, null));
        server.route("/zendemex/Consultant/deleteConsultantLongServiceItem", call -> {
            synchronized (call.state) {
                call.state.consult.longServices.remove(longService(call, consultant(call)));
            }
            return null;
        });
    }

    /** The caller's profile as WorkHomeFragment shows it. */
    static Object details(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("authStatus", user.authStatus);
        details.put("covers", List.of(Map.of("image", user.avatar != null ? user.avatar
                : call.server.expand(new com.google.gson.JsonPrimitive(call.state.defaultAvatar)).getAsString())));
        details.put("doctorId", user.doctorId);
        details.put("label", user.signature);
        details.put("nickName", user.nickName);
        details.put("userId", user.displayId);
        return details;
    }

    /** The listener's paid orders still to be served, each with its client and time. */
    static Object listenerSchedule(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        List<Map<String, Object>> schedule = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
                if (order.status != ConsultHandler.PAID || !String.valueOf(order.doctorId).equals(user.doctorId) || slot == null) {
                    continue;
                }
                State.User client = call.state.user(order.displayId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderId", order.orderId);
                item.put("nickName", client == null ? order.displayId : client.nickName);
                item.put("serviceTime", Instant.ofEpochMilli(slot.startTime).atZone(ZoneId.systemDefault()).toLocalDateTime().toString());
                item.put("duration", slot.endTime - slot.startTime);
                schedule.add(item);
            }
        }
        return schedule;
    }

    /** One of the consultant's consultation orders (orderId): the client, the order's status as the list gives it, its entries. */
    static Object orderDetail(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String orderId = call.require("orderId");
        Map<String, Object> detail = new LinkedHashMap<>();
        synchronized (call.state) {
            ConsultHandler.Order order = call.state.consult.orders.get(orderId);
            if (order == null || !String.valueOf(order.doctorId).equals(user.doctorId)) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            State.User client = call.state.user(order.displayId);
            String avatar = client != null && client.avatar != null ? client.avatar
                    : call.server.expand(new com.google.gson.JsonPrimitive(call.state.defaultAvatar)).getAsString();
            detail.put("userId", order.displayId);
            detail.put("nickName", client == null ? order.displayId : client.nickName);
            detail.put("avatar", Map.of("s", avatar, "m", avatar, "b", avatar));
            detail.put("orderStatus", order.status == ConsultHandler.PAID ? 1 : order.status == ConsultHandler.CANCELLED ? 4 : 0);
            detail.put("entryList", List.of(entry("订单编号", order.orderId), entry("服务", order.serviceName),
                    entry("价格", String.valueOf(order.price)), entry("咨询内容", order.content == null ? "" : order.content)));
        }
        return detail;
    }

    /**
     * The consultant's paid (orderStatus 1, in progress) and cancelled (4) consultation orders, filtered by
     * orderStatus (-1 all), pageSize at a time from cursor.
     */
    static Object consultOrders(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String wanted = call.param("orderStatus", "-1");
        int from = (int) number(call, "cursor", 0);
        int size = (int) number(call, "pageSize", PAGE);
        List<Map<String, Object>> orders = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                int status = order.status == ConsultHandler.PAID ? 1 : order.status == ConsultHandler.CANCELLED ? 4 : -1;
                if (status < 0 || !String.valueOf(order.doctorId).equals(user.doctorId)
                        || !(wanted.equals("-1") || wanted.equals(String.valueOf(status)))) {
                    continue;
                }
                ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
                State.User client = call.state.user(order.displayId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("consultOrderId", order.orderId);
                item.put("nickName", client == null ? order.displayId : client.nickName);
                item.put("orderPrice", order.price);
                item.put("orderStatus", status);
                item.put("serviceTitle", order.serviceName);
                item.put("serviceType", serviceType(order));
                item.put("longServiceCount", order.isLongService == 1 ? order.longServiceCount : 1);
                item.put("startTime", slot == null ? 0 : slot.startTime);
                orders.add(item);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        List<Map<String, Object>> part = orders.subList(Math.min(from, orders.size()), Math.min(from + size, orders.size()));
        page.put("list", part);
        page.put("cursor", from + part.size());
        page.put("hasMore", from + part.size() < orders.size() ? 1 : 0);
        return page;
    }

    /** The consultant's services of the status (1 on sale, 0 in the warehouse), the pinned first. */
    static Object myServices(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        List<Map<String, Object>> items = new ArrayList<>();
        int status = ConsultHandler.parseInt(call.param("status", "1"), 1);
        synchronized (call.state) {
            int order = 0;
            ConsultHandler.Consultant consultant = call.state.consult.consultant(ConsultHandler.parseInt(user.doctorId, -1));
            List<State.ServiceItem> services = new ArrayList<>(call.state.work(user.displayId).services);
            services.sort(java.util.Comparator.comparingInt(service -> -service.top));
            for (State.ServiceItem service : services) {
                if (service.status != status) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("top", service.top);
                item.put("duration", service.duration);
                item.put("listOrder", order++);
                item.put("serviceId", service.serviceId);
                item.put("title", service.title);
                // a service is sold at its consultant's price, as the user side offers every way
                item.put("serviceInfo", Map.of("price", consultant == null ? "0" : String.valueOf(consultant.price)));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The edit screens' choices: the other settings of each service type (face to face, then video and voice; none
     * kept), the tag tree (the consultant tags) and the caller's long-term services (the ones they may edit and delete).
     */
    static Object serviceInfo(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        List<Map<String, Object>> longServices = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.LongService known : call.state.consult.longServices) {
                if (!user.doctorId.equals(known.doctorId)) {
                    continue;
                }
                longServices.add(Map.of("longServiceId", known.id, "doctorId", String.valueOf(user.doctorId), "type", known.type,
                        "number", ConsultHandler.parseInt(known.number, 1), "discount", known.discount, "title", known.desc, "status", 1));
            }
        }
        return Map.of("serviceTypes", List.of(Map.of("serviceOthers", List.of()), Map.of("serviceOthers", List.of())),
                "tags", ((Map<?, ?>) HospitalHandler.consultantTags(call)).get("list"), "doctorLongServiceItems", longServices);
    }

    /** The caller's long-term service of longServiceId (one the caller added). */
    private static ConsultHandler.LongService longService(Call call, State.User user) throws BackendServer.Fail {
        long id = number(call, "longServiceId", -1);
        for (ConsultHandler.LongService known : call.state.consult.longServices) {
            if (known.id == id && user.doctorId.equals(known.doctorId)) {
                return known;
            }
        }
        throw new BackendServer.Fail(0, "长程服务不存在");
    }

    /**
     * Adds (a new one) or changes (longServiceId's) a long-term service of the caller (title, type 1 gives sessions, 2 a
     * discount, number, discount); answers it as DoctorLongServiceItemParser.
     */
    static Object editLongService(Call call, ConsultHandler.LongService added) throws BackendServer.Fail {
        State.User user = consultant(call);
        synchronized (call.state) {
            ConsultHandler.LongService service = added != null ? added : longService(call, user);
            service.desc = call.require("title");
            service.type = (int) number(call, "type", service.type);
            service.number = String.valueOf(number(call, "number", 1));
            service.discount = Double.parseDouble(call.param("discount", "0"));
            if (added != null) {
                service.doctorId = user.doctorId;
                service.id = call.state.consult.longServices.stream().mapToLong(known -> known.id).max().orElse(7100) + 1;
                call.state.consult.longServices.add(service);
            }
            return Map.of("longServiceId", service.id, "doctorId", user.doctorId, "type", service.type,
                    "number", ConsultHandler.parseInt(service.number, 1), "discount", service.discount, "title", service.desc, "status", 1);
        }
    }

    /** The number of the caller's paid orders (validOrderTotal), of all months or of time's (yyyy-M), as myOrders places them. */
    static Object validOrders(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String time = call.param("time", "");
        int count = 0;
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                LocalDate placed = Instant.ofEpochMilli(order.createTime).atZone(ZoneId.systemDefault()).toLocalDate();
                if (order.status == ConsultHandler.PAID && String.valueOf(order.doctorId).equals(user.doctorId)
                        && (time.isEmpty() || time.equals(placed.getYear() + "-" + placed.getMonthValue()))) {
                    count++;
                }
            }
        }
        return Map.of("validOrderTotal", count);
    }

    /** One of the caller's services as the edit screens load it, its tags by name. */
    static Object serviceItem(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        Map<String, Object> item = new LinkedHashMap<>();
        synchronized (call.state) {
            State.ServiceItem service = myService(call, user);
            List<String> tagList = new ArrayList<>();
            for (Object group : (List<?>) ((Map<?, ?>) HospitalHandler.consultantTags(call)).get("list")) {
                for (Object tag : (List<?>) ((Map<?, ?>) group).get("doctorTagTreeList")) {
                    if (("," + service.tags + ",").contains("," + ((Map<?, ?>) tag).get("tagId") + ",")) {
                        tagList.add((String) ((Map<?, ?>) tag).get("name"));
                    }
                }
            }
            item.put("doctorId", user.doctorId);
            item.put("title", service.title);
            item.put("description", service.desc);
            item.put("type", service.type);
            item.put("duration", service.duration);
            item.put("longServiceId", service.longServiceId);
            item.put("superposition", service.superposition);
            item.put("province", service.province);
            item.put("city", service.city);
            item.put("district", service.district);
            item.put("address", service.address);
            item.put("tagList", tagList);
            item.put("properties", service.properties);
            item.put("serviceInfo", service.serviceInfo);
        }
        return item;
    }

    /**
     * A new service (added to the warehouse, as an edited one goes there) or the caller's service of serviceId, with
     * the fields the request carries; a move swaps it with moveServiceId.
     */
    static Object editService(Call call, State.ServiceItem added) throws BackendServer.Fail {
        State.User user = consultant(call);
        List<State.ServiceItem> services = call.state.work(user.displayId).services;
        synchronized (call.state) {
            State.ServiceItem service = added == null ? myService(call, user) : added;
            if (added != null) {
                added.serviceId = services.stream().mapToLong(s -> s.serviceId).max().orElse(0) + 1;
                added.status = 0;
                services.add(added);
            }
            service.title = call.param("title", service.title);
            service.desc = call.param("description", service.desc);
            service.tags = call.param("tags", service.tags);
            service.address = call.param("address", service.address);
            service.serviceInfo = JsonParser.parseString(call.param("serviceInfo", service.serviceInfo.toString()));
            service.properties = JsonParser.parseString(call.param("properties", service.properties.toString()));
            service.duration = number(call, "duration", service.duration);
            service.longServiceId = number(call, "longServiceId", service.longServiceId);
            service.type = (int) number(call, "type", service.type);
            service.status = (int) number(call, "status", service.status);
            service.top = (int) number(call, "top", service.top);
            service.superposition = (int) number(call, "superposition", service.superposition);
            service.province = (int) number(call, "province", service.province);
            service.city = (int) number(call, "city", service.city);
            service.district = (int) number(call, "district", service.district);
            long moved = number(call, "moveServiceId", -1);
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).serviceId == moved) {
                    java.util.Collections.swap(services, i, services.indexOf(service));
                    break;
                }
            }
            return service.serviceId;
        }
    }

    /** The caller's service of serviceId. */
    private static State.ServiceItem myService(Call call, State.User user) throws BackendServer.Fail {
        long serviceId = number(call, "serviceId", -1);
        for (State.ServiceItem service : call.state.work(user.displayId).services) {
            if (service.serviceId == serviceId) {
                return service;
            }
        }
        throw new BackendServer.Fail(0, "服务不存在");
    }

    /** The caller, who must be a consultant (1) or listener (2). */
    private static State.User consultant(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        if (user.roleType != 1 && user.roleType != 2) {
            throw new BackendServer.Fail(0, "仅咨询师可用");
        }
        return user;
    }

    static Object homePage(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        State.Work work = call.state.work(user.displayId);
        Map<String, Object> page = new LinkedHashMap<>();
        synchronized (call.state) {
            // in the order of the work tab's counters: to confirm, booked, bookable times, services
            int toConfirm = 0;
            int booked = 0;
            int bookable = 0;
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
                if (order.status == ConsultHandler.PAID && String.valueOf(order.doctorId).equals(user.doctorId) && order.isLongService == 0) {
                    if (slot == null) {
                        toConfirm++;
                    } else if (slot.startTime >= System.currentTimeMillis()) {
                        booked++;
                    }
                }
            }
            for (State.Slot slot : work.slots) {
                if (slot.startTime >= System.currentTimeMillis()) {
                    bookable++;
                }
            }
            page.put("appointmentStatus", work.appointmentStatus);
            page.put("receive", work.receive);
            page.put("services", List.of(service(toConfirm, "待确认"), service(booked, "已预约"),
                    service(bookable, "可预约时段"), service((int) work.services.stream().filter(s -> s.status == 1).count(), "在售服务")));
        }
        page.put("authStatus", user.authStatus);
        page.put("covers", List.of(Map.of("image", user.avatar != null ? user.avatar
                : call.server.expand(new com.google.gson.JsonPrimitive(call.state.defaultAvatar)).getAsString())));
        page.put("doctorId", user.doctorId == null ? 0L : Long.parseLong(user.doctorId));
        page.put("label", user.signature);
        page.put("nickName", user.nickName);
        page.put("userId", user.id);
        return page;
    }

    private static Map<String, Object> service(int number, String title) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("serviceNumber", number);
        service.put("serviceTitle", title);
        return service;
    }

    /** Stores both switches (each 0 or 1); the app always sends both. */
    static Object switchReceive(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        int appointment = flag(call, "appointmentStatus");
        int receive = flag(call, "receiveStatus");
        State.Work work = call.state.work(user.displayId);
        synchronized (call.state) {
            work.appointmentStatus = appointment;
            work.receive = receive;
        }
        return null;
    }

    private static int flag(Call call, String name) throws BackendServer.Fail {
        String value = call.require(name);
        if (!value.equals("0") && !value.equals("1")) {
            throw new BackendServer.Fail(0, "参数错误 " + name);
        }
        return Integer.parseInt(value);
    }

    /**
     * Adds the time on workDate's day at startTime's clock time; repeatType 2 repeats it on the
     * next six days, 1 on the same weekday of the next three weeks, 0 not at all. A time that
     * overlaps one already offered fails the whole request.
     */
    static Object saveServiceTime(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        long startTime = number(call, "startTime", -1);
        long endTime = number(call, "endTime", -1);
        if (startTime < 0 || endTime <= startTime) {
            throw new BackendServer.Fail(0, "服务时间不正确");
        }
        long workDate = startOfDay(number(call, "workDate", startTime));
        long offset = startTime - startOfDay(startTime);
        int repeatType = (int) number(call, "repeatType", 0);
        int times = repeatType == 2 ? 7 : repeatType == 1 ? 4 : 1;
        long step = repeatType == 1 ? 7 * DAY_MS : DAY_MS;
        State.Work work = call.state.work(user.displayId);
        List<Long> ids = new ArrayList<>();
        synchronized (call.state) {
            for (String serviceId : call.param("serviceIds", "").split(",")) {
                if (!serviceId.isEmpty() && work.services.stream().noneMatch(item -> String.valueOf(item.serviceId).equals(serviceId))) {
                    throw new BackendServer.Fail(0, "服务不存在");
                }
            }
            List<State.Slot> added = new ArrayList<>();
            for (int i = 0; i < times; i++) {
                State.Slot slot = new State.Slot();
                slot.startTime = startOfDay(workDate + i * step + DAY_MS / 2) + offset;
                slot.endTime = slot.startTime + (endTime - startTime);
                slot.serviceIds = call.param("serviceIds", "");
                for (State.Slot old : work.slots) {
                    if (slot.startTime < old.endTime && old.startTime < slot.endTime) {
                        throw new BackendServer.Fail(0, "与已有服务时间重叠");
                    }
                }
                added.add(slot);
            }
            for (State.Slot slot : added) {
                slot.timeId = call.state.nextWorkId();
                work.slots.add(slot);
                ids.add(slot.timeId);
            }
        }
        return ids;
    }

    /** The consultant's services of the given duration (all when none is given), unchecked. */
    static Object serviceItems(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        long duration = number(call, "duration", 0);
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (call.state) {
            for (State.ServiceItem item : call.state.work(user.displayId).services) {
                if (duration == 0 || item.duration == duration) {
                    Map<String, Object> mode = new LinkedHashMap<>();
                    mode.put("desc", item.desc);
                    mode.put("serviceId", item.serviceId);
                    mode.put("status", 0);
                    mode.put("title", item.title);
                    items.add(mode);
                }
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", items);
        page.put("count", items.size());
        page.put("total", items.size());
        page.put("haveMore", 0);
        return page;
    }

    static Object deleteServiceTime(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        long timeId = number(call, "timeId", -1);
        State.Work work = call.state.work(user.displayId);
        synchronized (call.state) {
            if (!work.slots.removeIf(slot -> slot.timeId == timeId)) {
                throw new BackendServer.Fail(0, "服务时间不存在");
            }
        }
        return null;
    }

    /** Seven days from the given midnight, each with its times split into morning (before 12), afternoon (before 18) and night. */
    static Object days(Call call, long firstDay) throws BackendServer.Fail {
        State.User user = consultant(call);
        State.Work work = call.state.work(user.displayId);
        List<Map<String, Object>> days = new ArrayList<>();
        synchronized (call.state) {
            for (int i = 0; i < 7; i++) {
                long day = startOfDay(firstDay + i * DAY_MS + DAY_MS / 2);
                LocalDate date = Instant.ofEpochMilli(day).atZone(ZoneId.systemDefault()).toLocalDate();
                List<Map<String, Object>> am = new ArrayList<>();
                List<Map<String, Object>> pm = new ArrayList<>();
                List<Map<String, Object>> night = new ArrayList<>();
                work.slots.stream()
                        .filter(slot -> slot.startTime >= day && slot.startTime < day + DAY_MS)
                        .sorted((a, b) -> Long.compare(a.startTime, b.startTime))
                        .forEach(slot -> {
                            int hour = Instant.ofEpochMilli(slot.startTime).atZone(ZoneId.systemDefault()).getHour();
                            (hour < 12 ? am : hour < 18 ? pm : night).add(time(slot));
                        });
                int count = am.size() + pm.size() + night.size();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("amServiceCalendarIntervalResponses", am);
                item.put("day", String.valueOf(date.getDayOfMonth()));
                item.put("month", date.getMonthValue() + "月");
                item.put("nightServiceCalendarIntervalResponses", night);
                item.put("pmServiceCalendarIntervalResponses", pm);
                item.put("servicesNumber", String.valueOf(count));
                item.put("servicesStatus", count == 0 ? 0 : 1);
                item.put("timeInterval", count);
                item.put("timeStamp", day);
                item.put("week", WEEK[date.getDayOfWeek().getValue() - 1]);
                days.add(item);
            }
        }
        return days;
    }

    private static Map<String, Object> time(State.Slot slot) {
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("endTime", slot.endTime);
        time.put("servicesTimeStatus", 0);
        time.put("startTime", slot.startTime);
        time.put("timeId", slot.timeId);
        time.put("timeRange", clock(slot.startTime) + "-" + clock(slot.endTime));
        return time;
    }

    private static String clock(long time) {
        ZonedDateTime at = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault());
        return String.format("%02d:%02d", at.getHour(), at.getMinute());
    }

    /** Balance (all money in less all money out), withdrawable (settled money in less money out) and waiting (unsettled money in). */
    static Object accountMoney(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        double[] sums = sums(call.state, call.state.work(user.displayId));
        return List.of(money(1, "余额", sums[0] + sums[1]), money(2, "可提现金额", sums[0]), money(3, "待结算金额", sums[1]));
    }

    /** [settled money in less money out, unsettled money in] */
    private static double[] sums(State state, State.Work work) {
        double settled = 0;
        double waiting = 0;
        synchronized (state) {
            for (State.Bill bill : work.bills) {
                if (bill.transferType == 1) {
                    settled -= bill.amount;
                } else if (bill.status == 1) {
                    settled += bill.amount;
                } else {
                    waiting += bill.amount;
                }
            }
        }
        return new double[]{round(settled), round(waiting)};
    }

    private static Map<String, Object> money(int type, String title, double amount) {
        Map<String, Object> money = new LinkedHashMap<>();
        money.put("amount", round(amount));
        money.put("title", title);
        money.put("type", type);
        return money;
    }

    /** Bill cards (type 147), newest first, PAGE at a time; cursor = how many were sent before. */
    static Object billList(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        State.Work work = call.state.work(user.displayId);
        int from = (int) number(call, "cursor", 0);
        String transferType = call.param("transferType", "-1");
        String billType = call.param("billType", "-1");
        long months = number(call, "date", -1);
        long since = months > 0 ? ZonedDateTime.now().minusMonths(months).toInstant().toEpochMilli() : 0;
        List<Map<String, Object>> cards = new ArrayList<>();
        int total;
        synchronized (call.state) {
            List<State.Bill> bills = new ArrayList<>(work.bills);
            bills.removeIf(b -> b.createTime < since
                    || transferType.equals("2") && (b.transferType == 1 || b.status == 1)
                    || !transferType.equals("-1") && !transferType.equals("2") && !transferType.equals(String.valueOf(b.transferType))
                    || !billType.equals("-1") && !billType.equals(b.transferType == 1 ? "2" : "1"));
            bills.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            total = bills.size();
            // the balance after each bill: all money in less all money out up to it
            Map<Long, Double> balances = new LinkedHashMap<>();
            double balance = 0;
            List<State.Bill> ordered = new ArrayList<>(work.bills);
            ordered.sort((a, b) -> Long.compare(a.createTime, b.createTime));
            for (State.Bill bill : ordered) {
                balance += bill.transferType == 1 ? -bill.amount : bill.amount;
                balances.put(bill.detailId, round(balance));
            }
            for (int i = from; i < Math.min(total, from + PAGE); i++) {
                State.Bill bill = bills.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("billType", bill.transferType == 1 ? 2 : 1);
                item.put("content", bill.event);
                item.put("createTime", Instant.ofEpochMilli(bill.createTime).atZone(ZoneId.systemDefault())
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                item.put("balance", balances.get(bill.detailId));
                item.put("scheme", "zdhealth://account/detail?detailId=" + bill.detailId);
                item.put("detailId", bill.detailId);
                item.put("price", bill.amount);
                item.put("title", bill.title);
                item.put("transferType", bill.transferType);
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("cardType", 147);
                card.put("singleItem", item);
                cards.add(card);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", cards);
        page.put("cursor", from + cards.size());
        page.put("hasMore", from + cards.size() < total ? 1 : 0);
        return page;
    }

    /** The bill filter's choices: bill types (1 income, 2 withdrawal, as the bill cards' billType) and months back. */
    static Object withdrawalSetting(Call call) throws BackendServer.Fail {
        consultant(call);
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("billTypes", List.of(choice("全部", "-1"), choice("收入", "1"), choice("提现", "2")));
        setting.put("dates", List.of(choice("全部", "-1"), choice("近1个月", "1"), choice("近3个月", "3"), choice("近1年", "12")));
        return setting;
    }

    private static Map<String, Object> choice(String key, String value) {
        Map<String, Object> choice = new LinkedHashMap<>();
        choice.put("key", key);
        choice.put("value", value);
        return choice;
    }

    static Object billDetail(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        long detailId = number(call, "detailId", -1);
        State.Bill bill = null;
        synchronized (call.state) {
            for (State.Bill b : call.state.work(user.displayId).bills) {
                if (b.detailId == detailId) {
                    bill = b;
                }
            }
        }
        if (bill == null) {
            throw new BackendServer.Fail(0, "账单不存在");
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("amount", bill.amount);
        detail.put("covers", List.of());
        detail.put("entryList", List.of(entry("类型", bill.title),
                entry("时间", Instant.ofEpochMilli(bill.createTime).atZone(ZoneId.systemDefault()).toLocalDate().toString()),
                entry("状态", bill.transferType == 1 ? "已提现" : bill.status == 1 ? "已结算" : "待结算")));
        detail.put("event", bill.event);
        detail.put("transferType", bill.transferType);
        detail.put("withdrawalStatusList", bill.transferType == 1
                ? List.of(step(0, 0, bill.createTime), step(3, 1, bill.createTime)) : List.of());
        return detail;
    }

    private static Map<String, Object> entry(String title, String text) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("text", text);
        entry.put("title", title);
        return entry;
    }

    /** A withdrawal step (status 0 requested, 3 paid; the stand-in pays at once). */
    private static Map<String, Object> step(int status, int isSelect, long time) {
        ZonedDateTime at = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault());
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("date", at.toLocalDate().toString());
        step.put("isSelect", isSelect);
        step.put("status", status);
        step.put("time", clock(time));
        return step;
    }

    /** Takes the amount out as a withdrawal bill; it must be above 0 and at most the withdrawable money. */
    static Object applyWithdrawal(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        double amount;
        try {
            amount = Double.parseDouble(call.require("amount"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "金额不正确");
        }
        State.Work work = call.state.work(user.displayId);
        synchronized (call.state) {
            if (amount <= 0 || round(amount) > sums(call.state, work)[0]) {
                throw new BackendServer.Fail(0, "可提现金额不足");
            }
            State.Bill bill = new State.Bill();
            bill.detailId = call.state.nextWorkId();
            bill.amount = round(amount);
            bill.transferType = 1;
            bill.status = 1;
            bill.title = "提现";
            bill.event = "提现到微信";
            bill.createTime = System.currentTimeMillis();
            work.bills.add(bill);
            return Map.of("detailId", bill.detailId);
        }
    }

    /** Refunds at most the price of one of the caller's paid orders and cancels it. */
    static Object refund(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String orderId = call.require("orderId");
        String reason = call.require("refundReason");
        double amount;
        try {
            amount = Double.parseDouble(call.require("amount"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "金额不正确");
        }
        synchronized (call.state) {
            ConsultHandler.Order order = call.state.consult.orders.get(orderId);
            if (order == null || !String.valueOf(order.doctorId).equals(user.doctorId) || order.status != ConsultHandler.PAID) {
                throw new BackendServer.Fail(0, "订单不可退款");
            }
            if (amount <= 0 || round(amount) > order.price) {
                throw new BackendServer.Fail(0, "退款金额超出订单金额");
            }
            State.Refund refund = new State.Refund();
            refund.orderId = orderId;
            refund.reason = reason;
            refund.amount = round(amount);
            call.state.work(user.displayId).refunds.add(refund);
            order.status = ConsultHandler.CANCELLED;
            return Map.of("orderId", orderId, "amount", refund.amount);
        }
    }

    /** Where the caller's settling-in application stands; a plain user who never applied has status 2 (not settled in). */
    static Object applyStatus(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        State.Work work = call.state.work(user.displayId);
        Map<String, Object> status = new LinkedHashMap<>();
        synchronized (call.state) {
            int applyStatus = user.authStatus != 10 && work.applyTime == 0 ? 2 : work.applyStatus;
            status.put("applyStep", work.applyStep);
            status.put("status", applyStatus);
            status.put("submitAudit", applyStatus == -1 ? "未通过" : applyStatus == 0 ? "审核中"
                    : applyStatus == 1 && work.applyStep == 3 ? "已通过" : "待提交");
            status.put("summary", work.summary);
            status.put("updateTime", work.applyTime);
        }
        return status;
    }

    /** Switches the caller to the plain role (0) or back to the role their authorization (authStatus 10) gives: type 0 a consultant (1), else a listener (2). */
    static Object changeRole(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String role = call.require("roleType");
        synchronized (call.state) {
            if (role.equals("0")) {
                user.roleType = 0;
            } else if (user.authStatus == 10 && role.equals(user.type == 0 ? "1" : "2")) {
                user.roleType = Integer.parseInt(role);
            } else {
                throw new BackendServer.Fail(0, "未认证该身份");
            }
        }
        return null;
    }

    private static boolean mine(ConsultHandler.Order order, State.User user) {
        return String.valueOf(order.doctorId).equals(user.doctorId)
                && (order.status == ConsultHandler.PAID || order.status == ConsultHandler.CANCELLED);
    }

    /** The clients of the caller's paid or cancelled orders, each once with their order count. */
    static Object cases(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        Map<String, Map<String, Object>> cases = new LinkedHashMap<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                if (!mine(order, user)) {
                    continue;
                }
                Map<String, Object> item = cases.computeIfAbsent(order.displayId, id -> {
                    State.User client = call.state.user(id);
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("userId", id);
                    c.put("displayName", client == null ? id : client.nickName);
                    c.put("sex", client == null ? 0 : client.sex);
                    c.put("age", client == null || client.birthday == 0 ? 0 : java.time.Period.between(
                            Instant.ofEpochMilli(client.birthday).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears());
                    c.put("orderCount", 0);
                    return c;
                });
                item.put("orderCount", (int) item.get("orderCount") + 1);
            }
        }
        return Map.of("list", new ArrayList<>(cases.values()), "cursor", cases.size(), "hasMore", 0);
    }

    /** The caller's orders from one client (userId), as order cards. */
    static Object caseOrders(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String userId = call.require("userId");
        List<Map<String, Object>> cards = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                if (mine(order, user) && order.displayId.equals(userId)) {
                    cards.add(card(call, order));
                }
            }
        }
        return Map.of("list", cards, "cursor", cards.size(), "hasMore", 0);
    }

    /** The caller's orders (the order tab's list) of orderStatus (-1 all) placed in the month time ("year-month", none all), a page from cursor. */
    static Object myOrders(Call call) throws BackendServer.Fail {
        State.User user = consultant(call);
        String wanted = call.param("orderStatus", "-1");
        String time = call.param("time", "");
        int from = (int) number(call, "cursor", 0);
        int size = (int) number(call, "limit", PAGE);
        List<Map<String, Object>> cards = new ArrayList<>();
        synchronized (call.state) {
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                if (!mine(order, user)) {
                    continue;
                }
                Map<String, Object> card = card(call, order);
                LocalDate placed = Instant.ofEpochMilli(order.createTime).atZone(ZoneId.systemDefault()).toLocalDate();
                if ((wanted.equals("-1") || wanted.equals(String.valueOf(((Map<?, ?>) card.get("ext")).get("orderStatus"))))
                        && (time.isEmpty() || time.equals(placed.getYear() + "-" + placed.getMonthValue()))) {
                    cards.add(card);
                }
            }
        }
        List<Map<String, Object>> part = cards.subList(Math.min(from, cards.size()), Math.min(from + size, cards.size()));
        return Map.of("list", part, "cursor", from + part.size(), "hasMore", from + part.size() < cards.size() ? 1 : 0);
    }

    /** An order as the order lists' card (ListBean of DrOrderListBean): a talk's duration its booked minutes (ms). */
    private static Map<String, Object> card(Call call, ConsultHandler.Order order) {
        State.User client = call.state.user(order.displayId);
        ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("orderId", order.orderId);
        ext.put("nickName", client == null ? order.displayId : client.nickName);
        ext.put("orderStatus", order.status == ConsultHandler.PAID ? 1 : 4);
        ext.put("price", order.price);
        ext.put("serviceType", serviceType(order));
        ext.put("worktime", slot == null ? "待预约" : Instant.ofEpochMilli(slot.startTime).atZone(ZoneId.systemDefault())
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        ext.put("createTime", order.createTime);
        ext.put("duration", order.count * 600000L);
        ext.put("buttonVoList", List.of());
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("title", order.serviceName);
        card.put("scheme", "zdhealth://order/consult_detail?orderId=" + order.orderId);
        card.put("ext", ext);
        return card;
    }

    /** 1 voice, 3 face to face, else 2 video, as the order screens name the ways. */
    private static int serviceType(ConsultHandler.Order order) {
        return order.serviceName != null && order.serviceName.contains("语音") ? 1
                : "offline".equals(order.serviceType) || order.serviceName != null && order.serviceName.contains("见面") ? 3 : 2;
    }

    private static long startOfDay(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long number(Call call, String name, long fallback) throws BackendServer.Fail {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "参数错误 " + name);
        }
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
