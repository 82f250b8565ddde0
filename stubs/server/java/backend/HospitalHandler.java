// Backend stand-in for tests and the start command: the hospital module (delivery addresses, doctor filter).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths and the app classes that call them (for a logged-in user):
 * <ul>
 * <li>/hospital/address/getAddressList: PatientAddressViewModel.loadAddressList (AddressListFragment), the default first</li>
 * <li>/hospital/address/getAddressById (addressId): PatientAddressViewModel.getAddressById (AddAddressFragment on edit)</li>
 * <li>/hospital/address/modify (addressId when editing, name, mobile, address, province, provinceDesc, city, cityDesc,
 *     district, districtDesc, isDefault): AddAddressFragment's save; answers the stored address</li>
 * <li>/hospital/address/setDefault (addressId, isDefault): AddressDataItem's default switch</li>
 * <li>/hospital/address/delete (addressId): AddressListFragment's delete</li>
 * <li>/hospital/patient/getPatientList, canAddPatient (1 while the user has fewer than MAX_PATIENTS, else 0):
 *     IPatientViewModel.getPatients, PatientViewModel.canAddPatient (PatientListFragment)</li>
 * <li>/hospital/patient/addPatient, updatePatient (patientId), getPatientById, deletePatient (patientId):
 *     PatientViewModel (AddPatientFragment); birthday, gender and age are read from the 18-digit idCard</li>
 * <li>/zendemex/Consultant/getResList: ApplyViewModel.requestProvinceList (MyResumeActivity's region choice)</li>
 * <li>/zendemex/Consultant/getPersonalResume: ApplyViewModel.requestResumeInfo (MyResumeActivity); a resume not yet
 *     written starts from the account: its nickname as the name, its mobile and signature</li>
 * <li>/hospital/doctor/getDoctorFilterItems: DoctorViewModel.loadDoctorFilter (FindDoctorListFragment's filters)</li>
 * <li>/hospital/doctor/getDoctorList (deptId, keyword, priceAsc, cursor): container 20115 of FindDoctorListFragment;
 *     a page of doctor cards (type 163) of the department, whose name or speciality holds the keyword</li>
 * <li>/hospital/doctor/detail/getDoctorDetail, getDoctorServiceList (doctorId): DoctorViewModel (DoctorDetailActivity);
 *     the doctors are the seeded ones in {@link Data#doctors}; the detail's score is that of its orders' evaluations,
 *     its admissionRate the number of inquiries it took (HospitalOrderHandler.doctorReply), its quanyiDes the seed's
 *     "hospital"."quanyiDes", its workingYears, images and videos those of "hospital"."doctorProfiles", its shareInfo a
 *     link to the doctor's page for each share platform</li>
 * <li>/zendemex/Consultant/doctorUser/getConsultantServiceList (doctorId, handed on by ConsultHandler): the doctor's
 *     services as the page's other services; getAppServiceCalendar (doctorId, serviceId, handed on too): the times
 *     of one of them on the doctor's week (the booking dialog of DoctorDetailLogic)</li>
 * <li>/hospital/doctor/detail/getDoctorSchedule (doctorId, days): the doctor's days from today, each with its half-days
 *     and the places they have left</li>
 * <li>/hospital/doctor/detail/searchCalendar: the next 7 days that registrations can be booked on
 *     (DoctorRegisterListFragment's date tabs)</li>
 * <li>/hospital/doctor/detail/searchDoctorRegister (workDate, keyword, cursor): the doctors to register with on that
 *     day, as doctor cards (type 163; DoctorRegisterListItemFragment)</li>
 * <li>/hospital/doctor/detail/getDoctorScheduleInfo (doctorId): DoctorDetailActivity's clinic week, a row a day of the
 *     doctor's schedule, each half-day open while slots are left; getDeptByDoctorId: the doctor's department</li>
 * <li>/hospital/doctor/getDoctorDepartmentList: DoctorDepartmentListFragment; a card a hospital, its departments the
 *     items (id, name), from the seeded doctors</li>
 * <li>/hospital/registration/addOrUpdateRegistrationOrder (doctorId, patientId, scheduleId, dateType 1 morning / 2
 *     afternoon, description, isFirstInterrogation, orderId when updating): PatientWriteMessageFragment; a registration
 *     of one of the user's patients takes a place of that half-day (five each); getRegistrationOrderByOrderId,
 *     confirmRegistrationOrder (orderId): PatientConfirmMessageFragment, the confirmed one answers its pay scheme
 *     (paid as HospitalOrderHandler's orders are);
 *     getRegistrationNotice: the seed's "hospital"."registrationNotice"; /hospital/fee/getFeeList (feeType 3, doctorId):
 *     the form's fees of a first (number 1) and a return (0) visit, both the doctor's registration fee</li>
 * <li>/hospital/address/getCityList: PatientAddressViewModel's fallback region list (the provinces below)</li>
 * <li>/hospital/patient/getTreatmentListByPatientId (patientId): FileManagerDetailFragment; the patient's file, a row a
 *     field (编辑 on the first) and a row an inquiry</li>
 * <li>/zendemex/Consultant/savePersonalResumeDraft, savePersonalResume: the resume screens' saves, fields merged into
 *     the resume; a list field (JSON) replaces the list when it is an array, else adds its item, or with index sets
 *     (changeType 1) or removes (changeType 0) that one; getCheckInOccupationConfig: the seed's
 *     "hospital"."occupationConfig"; getConsultantTags: the consultants' areas and crowds as two groups of tags</li>
 * <li>/hospital/interrogation/createInquiry (patientId, description, pictures, diagnosisName, diagnosisCode,
 *     hospitalTime, hospital, deptId): InquirySubmitFragment; keeps the inquiry of one of the user's patients.
 *     /hospital/order/createDoctorPictureOrder with its interrogationId makes its order (HospitalOrderHandler).
 *     getInterrogationDetail (interrogationId or orderId), getInterrogationByOrderId: MyInquiryDetailFragment and
 *     InquiryFragment; lastInterrogation (patientId): the patient's last inquiry, to fill the form;
 *     interrogationTag: the hints of the description, the doctors' specialities; firstTimeInquiry: the caller's last
 *     inquiry of any patient; getExamplePhotos: the seed's "hospital"."examplePhotos" (查看示例);
 *     updateData (orderId, state): the inquiry's state, its interrogationStatus from then on</li>
 * <li>/hospital/medicine/search (keyword): the inquiry form's diagnoses, those of the seed's "hospital"."diagnoses"
 *     whose name, code or pinyin holds it</li>
 * <li>/zendemex/complain/getComplainType: the report reasons, the seed's "hospital"."complainTypes" (also ChatViewModel's);
 *     /hospital/report/report keeps the caller's report of complainEventId, /hospital/report/check (targetId) answers
 *     1 once the caller has reported it (InquiryFragment's report)</li>
 * <li>/hospital/treatment/order/getInProgressOrderByPatientId (patientId): whether the patient has an order in
 *     progress (FileManagerDetailFragment's and AddPatientFragment's delete)</li>
 * <li>/zendemex/doctorOrder/checkTimeConflict (scheduleId, dateType): the caller's other booking in that half-day,
 *     as the slot dialogs' hint</li>
 * <li>/hospital/doctor/detail/getDoctorReply (doctorId): HospitalOrderHandler.doctorReply, also the detail's reply</li>
 * </ul>
 */
public final class HospitalHandler {

    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "address", "provinceDesc", "cityDesc", "districtDesc"};
    private static final String[] ADDRESS_CODES = {"province", "city", "district"};

    private HospitalHandler() {
    }

    private static final int MAX_PATIENTS = 5;
    private static final String[] PATIENT_FIELDS = {"name", "idCard", "mobile", "medicalHistory", "drugAllergy",
            "guardianName", "guardianIdCard", "guardianRel", "guardianMobile"};

    /** The hospital module's data: each user's delivery addresses and patients by id. */
    public static class Data {
        final Map<String, Map<Integer, Map<String, Object>>> addresses = new LinkedHashMap<>();
        final Map<String, Map<Integer, Map<String, Object>>> patients = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> resumes = new LinkedHashMap<>();
        int nextAddressId = 1;
        int nextPatientId = 1;
        /** The doctors the hospital module shows, by doctorId, with their services. */
        public final Map<Integer, Map<String, Object>> doctors = new LinkedHashMap<>();
        /** The users' inquiries by interrogationId. */
        final Map<Long, Map<String, Object>> inquiries = new LinkedHashMap<>();
        long nextInquiryId = 90001;
        /** The users' reports (/hospital/report/report): owner and the fields sent. */
        public final List<Map<String, String>> reports = new ArrayList<>();
        /** The users' registrations by orderId: patient, doctor, scheduleId and dateType (the half-day it takes). */
        public final Map<Long, Map<String, Object>> registrations = new LinkedHashMap<>();
        long nextRegistrationId = 60001;
        /** The seed's block "hospital": registrationNotice and occupationConfig. */
        com.google.gson.JsonObject seed = new com.google.gson.JsonObject();
        /** The users' orders of the doctors' other services, by orderId; timeId is the doctor's time it takes. */
        public final Map<String, Map<String, Object>> serviceOrders = new LinkedHashMap<>();

        public Data() {
            doctor(1, "张医生", 1, "心理科", "第一人民医院", "焦虑、抑郁", 20.0, service("图文问诊", 0, 30.0, null),
                    service("视频问诊", 2, 80.0, "video"), service("语音问诊", 1, 60.0, "audio"));
            doctor(2, "李医生", 2, "精神科", "第二人民医院", "失眠、双相障碍", 50.0, service("图文问诊", 0, 50.0, null));
        }

        void load(com.google.gson.JsonObject all) {
            if (all.has("hospital")) {
                seed = all.getAsJsonObject("hospital");
            }
        }

        @SafeVarargs
        private final void doctor(int id, String name, int deptId, String dept, String hospital, String goodAt,
                                  double registerFee, Map<String, Object>... services) {
            Map<String, Object> doctor = new LinkedHashMap<>();
            doctor.put("doctorId", id);
            doctor.put("userId", 20000 + id);
            doctor.put("name", name);
            doctor.put("title", "主任医师");
            doctor.put("deptId", deptId);
            doctor.put("deptName", dept);
            doctor.put("medicalOrganization", hospital);
            doctor.put("goodAt", goodAt);
            doctor.put("registerFee", registerFee);
            doctor.put("services", new ArrayList<>(java.util.Arrays.asList(services)));
            Map<String, Object> clinic = new LinkedHashMap<>();
            clinic.put("hospitalId", String.valueOf(id));
            clinic.put("hospitalName", hospital);
            clinic.put("hospitalType", 1);
            clinic.put("address", hospital + "门诊楼");
            doctor.put("hospitals", List.of(clinic));
            doctors.put(id, doctor);
        }

        /**
         * type as the app reads it: 0 the picture inquiry, 1 voice, 2 video; way: how a booked service is given
         * (video, audio, offline), null for the picture inquiry.
         */
        private static Map<String, Object> service(String title, int type, double price, String way) {
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("way", way);
            service.put("title", title);
            service.put("type", type);
            service.put("price", price);
            return service;
        }
    }

    static void register(BackendServer server) {
        server.route("/hospital/address/getAddressList", HospitalHandler::addressList);
        server.route("/hospital/address/getAddressById", call -> address(call, number(call.require("addressId"))));
        server.route("/hospital/address/modify", HospitalHandler::modifyAddress);
        server.route("/hospital/address/setDefault", HospitalHandler::setDefault);
        server.route("/hospital/address/delete", HospitalHandler::deleteAddress);
        server.route("/hospital/patient/getPatientList", call -> {
            synchronized (call.state) {
                return new ArrayList<>(patients(call).values());
            }
        });
        server.route("/hospital/patient/canAddPatient", call -> {
            synchronized (call.state) {
                return patients(call).size() < MAX_PATIENTS ? 1 : 0;
            }
        });
        server.route("/hospital/patient/addPatient", HospitalHandler::savePatient);
        server.route("/hospital/patient/updatePatient", HospitalHandler::savePatient);
        server.route("/hospital/patient/getPatientById", call -> patient(call, number(call.require("patientId"))));
        server.route("/hospital/patient/deletePatient", call -> {
            synchronized (call.state) {
                return patients(call).remove(number(call.require("patientId"))) != null;
            }
        });
        server.route("/zendemex/Consultant/getResList", call -> provinces());
        server.route("/zendemex/Consultant/getPersonalResume", HospitalHandler::resume);
        server.route("/zendemex/Consultant/savePersonalResumeDraft", HospitalHandler::saveResume);
        server.route("/zendemex/Consultant/savePersonalResume", HospitalHandler::saveResume);
        server.route("/zendemex/Consultant/getCheckInOccupationConfig", call -> call.state.hospital.seed.get("occupationConfig"));
        server.route("/zendemex/Consultant/getConsultantTags", HospitalHandler::consultantTags);
        server.route("/hospital/address/getCityList", call -> provinces());
        server.route("/hospital/patient/getTreatmentListByPatientId", HospitalHandler::treatments);
        server.route("/hospital/doctor/getDoctorDepartmentList", HospitalHandler::departments);
        server.route("/hospital/registration/addOrUpdateRegistrationOrder", HospitalHandler::saveRegistration);
        server.route("/hospital/registration/getRegistrationOrderByOrderId", call -> {
            synchronized (call.state) {
                return registrationView(call, registration(call));
            }
        });
        server.route("/hospital/registration/confirmRegistrationOrder", HospitalHandler::confirmRegistration);
        server.route("/hospital/fee/getFeeList", call -> {
            Object fee = doctor(call).get("registerFee");
            return "3".equals(call.param("feeType")) ? List.of(Map.of("type", 3, "number", 1, "price", fee),
                    Map.of("type", 3, "number", 0, "price", fee)) : List.of();
        });
        server.route("/hospital/doctor/detail/getRegistrationNotice", call -> call.state.hospital.seed.get("registrationNotice"));
        server.route("/hospital/doctor/getDoctorFilterItems", call -> doctorFilter());
        server.route("/hospital/doctor/getDoctorList", HospitalHandler::doctorList);
        server.route("/hospital/doctor/detail/searchCalendar", call -> scheduleDays(call, 7, 0));
        server.route("/hospital/doctor/detail/searchDoctorRegister", HospitalHandler::searchDoctorRegister);
        server.route("/hospital/doctor/detail/getDoctorDetail", call -> {
            Map<String, Object> detail = new LinkedHashMap<>(doctor(call));
            detail.remove("services");
            detail.put("label", detail.get("title"));
            detail.put("deptStr", List.of(detail.get("deptName")));
            String link = "http://" + call.server.host() + "/h5/doctor?doctorId=" + call.require("doctorId");
            List<Object> share = new ArrayList<>();
            for (String platform : List.of("weixin", "qq")) {
                share.add(Map.of("platform", platform, "title", String.valueOf(detail.get("name")),
                        "summary", String.valueOf(detail.get("label")), "linkUrl", link));
            }
            detail.put("shareInfo", share);
            putScore(call, detail);
            Map<String, Object> reply = HospitalOrderHandler.doctorReply(call, (Integer) detail.get("doctorId"));
            detail.put("reply", reply.get("reply"));
            detail.put("admissionRate", String.valueOf(reply.get("served")));
            detail.put("quanyiDes", call.state.hospital.seed.get("quanyiDes"));
            com.google.gson.JsonObject profiles = call.state.hospital.seed.getAsJsonObject("doctorProfiles");
            com.google.gson.JsonElement profile = profiles == null ? null : profiles.get(call.require("doctorId"));
            if (profile != null) { // the years, pictures and videos the seed gives the doctor
                for (Map.Entry<String, com.google.gson.JsonElement> field : call.server.expand(profile).getAsJsonObject().entrySet()) {
                    detail.put(field.getKey(), field.getValue());
                }
            }
            return detail;
        });
        server.route("/hospital/doctor/detail/getDoctorServiceList", HospitalHandler::serviceList);
        server.route("/hospital/doctor/detail/getDoctorSchedule", HospitalHandler::doctorSchedule);
        server.route("/hospital/doctor/detail/getDoctorScheduleInfo", HospitalHandler::clinicWeek);
        server.route("/hospital/doctor/detail/getDeptByDoctorId", call -> {
            Map<String, Object> doctor = doctor(call);
            Map<String, Object> dept = new LinkedHashMap<>();
            dept.put("id", doctor.get("deptId"));
            dept.put("name", doctor.get("deptName"));
            dept.put("isDefault", 1);
            return List.of(dept);
        });
        server.route("/hospital/interrogation/interrogationTag", call -> {
            java.util.Set<String> tags = new java.util.LinkedHashSet<>();
            synchronized (call.state) {
                for (Map<String, Object> doctor : call.state.hospital.doctors.values()) {
                    tags.addAll(java.util.Arrays.asList(((String) doctor.get("goodAt")).split("、")));
                }
            }
            return new ArrayList<>(tags);
        });
        server.route("/hospital/interrogation/createInquiry", HospitalHandler::createInquiry);
        server.route("/hospital/interrogation/getInterrogationDetail", HospitalHandler::inquiryDetail);
        server.route("/hospital/interrogation/getInterrogationByOrderId", HospitalHandler::inquiryDetail);
        server.route("/hospital/interrogation/lastInterrogation", HospitalHandler::lastInquiry);
        server.route("/hospital/interrogation/firstTimeInquiry", HospitalHandler::lastInquiry);
        server.route("/hospital/interrogation/getExamplePhotos", call -> call.server.expand(call.state.hospital.seed.get("examplePhotos")));
        server.route("/hospital/medicine/search", HospitalHandler::searchDiagnosis);
        server.route("/hospital/interrogation/updateData", call -> {
            synchronized (call.state) {
                Map<String, Object> inquiry = inquiry(call);
                inquiry.put("state", number(call.require("state")));
                inquiry.put("stateTime", System.currentTimeMillis());
                return true;
            }
        });
        server.route("/zendemex/complain/getComplainType", call -> call.state.hospital.seed.get("complainTypes"));
        server.route("/hospital/report/check", HospitalHandler::reported);
        server.route("/hospital/report/report", HospitalHandler::report);
        server.route("/hospital/treatment/order/getInProgressOrderByPatientId", HospitalHandler::inProgress);
        server.route("/zendemex/doctorOrder/checkTimeConflict", HospitalHandler::checkTimeConflict);
        server.route("/hospital/doctor/detail/getDoctorReply",
                call -> HospitalOrderHandler.doctorReply(call, (Integer) doctor(call).get("doctorId")));
    }

    /** The doctor's score: the average and the number of the evaluations of its orders. */
    private static void putScore(Call call, Map<String, Object> detail) {
        int count = 0;
        double sum = 0;
        synchronized (call.state) {
            for (HospitalOrderHandler.Order order : call.state.hospitalOrders.orders.values()) {
                if (detail.get("doctorId").equals(order.doctorId) && order.evaluation != null) {
                    count++;
                    sum += order.score;
                }
            }
        }
        detail.put("soreAva", count == 0 ? 0.0 : sum / count);
        detail.put("consultEvaluationCount", count);
    }

    /**
     * /zendemex/Consultant/doctorUser/getConsultantServiceList for a hospital doctor (DoctorDetailActivity's other
     * services; ConsultHandler hands it on when doctorId names no consultant): the doctor's services as
     * ConsultServiceBean, type 0 the picture inquiry; bookable while the doctor's week has slots left.
     */
    @SuppressWarnings("unchecked")
    static Object otherServices(Call call) throws BackendServer.Fail {
        Map<String, Object> doctor = doctor(call);
        int doctorId = (Integer) doctor.get("doctorId");
        int left = 0;
        for (Map<String, Object> day : scheduleDays(call, 7, doctorId)) {
            left += (Integer) day.get("leftNumber");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> service : (List<Map<String, Object>>) doctor.get("services")) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("serviceId", doctorId * 100 + list.size());
            bean.put("doctorId", String.valueOf(doctorId));
            bean.put("title", service.get("title"));
            bean.put("type", service.get("type"));
            bean.put("serviceStatus", left > 0 ? 0 : 1);
            if (Integer.valueOf(0).equals(service.get("type"))) {
                bean.put("preConsultStatus", 2);
            }
            bean.put("serviceLeftNum", left);
            bean.put("lowServiceInfo", Map.of("price",
                    java.math.BigDecimal.valueOf((Double) service.get("price")).stripTrailingZeros().toPlainString()));
            bean.put("duration", SERVICE_MILLIS);
            if (service.get("way") != null) {
                bean.put("serviceInfo", List.of(Map.of("type", service.get("way"), "desc", service.get("title"),
                        "status", 1, "price", service.get("price"))));
            }
            list.add(bean);
        }
        return list;
    }

    /** The length of a hospital doctor's booked service. */
    private static final long SERVICE_MILLIS = 30 * 60 * 1000L;

    /**
     * /zendemex/Consultant/doctorUser/getAppServiceCalendar for a hospital doctor (ConsultHandler hands it on when
     * doctorId names no consultant): the times of serviceId (one of the doctor's other services) on the days of the
     * doctor's week (ConsultCalendarBean), a morning one at 9 and an afternoon one at 14 (Beijing time), each the
     * service's length; free (1) while the day has slots left, else booked (2); times already begun are left out.
     */
    @SuppressWarnings("unchecked")
    static Object serviceCalendar(Call call) throws BackendServer.Fail {
        Map<String, Object> doctor = doctor(call);
        int doctorId = (Integer) doctor.get("doctorId");
        service(call, doctor);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> day : scheduleDays(call, 7, doctorId)) {
            java.time.LocalDate date = java.time.Instant.ofEpochMilli((Long) day.get("timeStamp"))
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            int status = (Integer) day.get("leftNumber") > 0 ? 1 : 2;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("date", date.toString());
            bean.put("month", date.getMonthValue() + "月");
            bean.put("day", day.get("day"));
            bean.put("week", day.get("week"));
            int free = 0;
            for (int half = 1; half <= 2; half++) {
                long start = date.atTime(half == 1 ? 9 : 14, 0).atZone(ConsultHandler.BEIJING).toInstant().toEpochMilli();
                List<Map<String, Object>> times = new ArrayList<>();
                String timeId = String.valueOf((Integer) day.get("scheduleId") * 10 + half);
                if (start > System.currentTimeMillis()) {
                    int timeStatus = taken(call, timeId) ? 2 : status;
                    times.add(Map.of("timeId", timeId,
                            "startTime", String.valueOf(start), "endTime", String.valueOf(start + SERVICE_MILLIS),
                            "status", timeStatus));
                    free += timeStatus == 1 ? 1 : 0;
                }
                bean.put(half == 1 ? "amServiceList" : "pmServiceList", times);
            }
            bean.put("nightServiceList", List.of());
            bean.put("lastServiceNumber", free);
            bean.put("servicesStatus", free > 0 ? 2 : 1);
            list.add(bean);
        }
        return list;
    }

    /** The doctor's service that serviceId names (doctorId * 100 + its index). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> service(Call call, Map<String, Object> doctor) throws BackendServer.Fail {
        List<Map<String, Object>> services = (List<Map<String, Object>>) doctor.get("services");
        int index = number(call.require("serviceId")) - (Integer) doctor.get("doctorId") * 100;
        if (index < 0 || index >= services.size()) {
            throw new BackendServer.Fail(0, "服务不存在");
        }
        return services.get(index);
    }

    private static boolean taken(Call call, String timeId) {
        synchronized (call.state) {
            for (Map<String, Object> order : call.state.hospital.serviceOrders.values()) {
                if (timeId.equals(order.get("timeId"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * /zendemex/consulting/getConsultantDetails for a hospital doctor (ConsultHandler hands it on when doctorId
     * names no consultant): the doctor as ConsultOrderActivity's head (ConsultantHomeBean).
     */
    static Object doctorDetails(Call call) throws BackendServer.Fail {
        Map<String, Object> doctor = doctor(call);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("userId", String.valueOf(doctor.get("userId")));
        vo.put("realName", doctor.get("name"));
        vo.put("nickName", doctor.get("name"));
        vo.put("covers", List.of());
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("consultantVo", vo);
        detail.put("cityName", doctor.get("medicalOrganization"));
        detail.put("address", doctor.get("medicalOrganization") + "门诊楼");
        detail.put("areasTags", List.of());
        detail.put("crowdTags", List.of());
        return detail;
    }

    /**
     * /zendemex/doctorOrder/createServiceOrder for a hospital doctor (handed on by ConsultHandler): an unpaid order
     * of one of the doctor's other services, in its way, at a free time of its calendar, which it takes; the price
     * is the service's times count, less the caller's coupon when one is named. Answers the pay screen's scheme.
     */
    @SuppressWarnings("unchecked")
    static Object createServiceOrder(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        Map<String, Object> doctor = doctor(call);
        Map<String, Object> service = service(call, doctor);
        String way = call.require("serviceType");
        if (!way.equals(service.get("way"))) {
            throw new BackendServer.Fail(0, "请选择咨询方式");
        }
        String timeId = call.require("serviceTimeId");
        Map<String, Object> time = null;
        for (Map<String, Object> day : (List<Map<String, Object>>) serviceCalendar(call)) {
            for (String half : new String[] {"amServiceList", "pmServiceList"}) {
                for (Map<String, Object> one : (List<Map<String, Object>>) day.get(half)) {
                    time = timeId.equals(one.get("timeId")) ? one : time;
                }
            }
        }
        if (time == null || !Integer.valueOf(1).equals(time.get("status"))) {
            throw new BackendServer.Fail(0, "该时间不可预约");
        }
        int count = Math.max(1, ConsultHandler.parseInt(call.param("count", "1"), 1));
        double total = (Double) service.get("price") * count;
        synchronized (call.state) {
            ConsultHandler.Coupon coupon = null;
            for (ConsultHandler.Coupon own : call.state.consult.coupons) {
                if (own.recordId.equals(call.param("couponId", null)) && own.displayId.equals(user.displayId)
                        && own.orderId == null && total >= own.requirement) {
                    coupon = own;
                }
            }
            total -= coupon == null ? 0 : coupon.discountAmount;
            Map<String, Object> order = new LinkedHashMap<>();
            String orderId = "S" + (5001 + call.state.hospital.serviceOrders.size());
            order.put("orderId", orderId);
            order.put("displayId", user.displayId);
            order.put("doctorId", doctor.get("doctorId"));
            order.put("serviceTitle", service.get("title"));
            order.put("serviceType", way);
            order.put("timeId", timeId);
            order.put("startTime", time.get("startTime"));
            order.put("price", total);
            order.put("status", 0);
            call.state.hospital.serviceOrders.put(orderId, order);
            if (coupon != null) {
                coupon.orderId = orderId;
            }
            return Map.of("orderId", orderId, "scheme", "zdhealth://custom/consult/pay/order?orderId=" + orderId
                    + "&payPrice=" + total + "&originPrice=" + (Double) service.get("price") * count + "&doctorId="
                    + doctor.get("doctorId") + "&doctorName=" + doctor.get("name") + "&serviceType=" + way
                    + "&timeId=" + timeId + "&tag=3");
        }
    }

    /** A row a day of the doctor's next week: morning and afternoon open while the day has slots left. */
    static Object clinicWeek(Call call) throws BackendServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> day : scheduleDays(call, 7, (Integer) doctor(call).get("doctorId"))) {
            boolean open = (Integer) day.get("leftNumber") > 0;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("week", day.get("week"));
            for (String half : new String[] {"morning", "afternoon"}) {
                row.put(half + "Status", open ? "可约" : "约满");
                row.put(half + "StatusValue", open ? 1 : 2);
            }
            rows.add(row);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static Object createInquiry(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> patient = (Map<String, Object>) patient(call, number(call.require("patientId")));
            Map<String, Object> inquiry = new LinkedHashMap<>();
            inquiry.put("interrogationId", call.state.hospital.nextInquiryId++);
            inquiry.put("owner", call.requireUser().displayId);
            inquiry.put("patientId", patient.get("patientId"));
            inquiry.put("deptId", number(call.param("deptId", "-1")));
            inquiry.put("medicalHistory", call.require("description"));
            inquiry.put("images", call.param("pictures", ""));
            inquiry.put("consultDiagnosis", call.param("diagnosisName", ""));
            inquiry.put("consultDiagnosisCode", call.param("diagnosisCode", ""));
            inquiry.put("consultOrg", call.param("hospital", ""));
            String time = call.param("hospitalTime", "");
            inquiry.put("consultTime", time.isEmpty() ? 0L : Long.parseLong(time));
            call.state.hospital.inquiries.put((Long) inquiry.get("interrogationId"), inquiry);
            return inquiryView(call, inquiry);
        }
    }

    /** The user's inquiry named by interrogationId, else the one of the order named by orderId. */
    static Map<String, Object> inquiry(Call call) throws BackendServer.Fail {
        String user = call.requireUser().displayId;
        String id = call.param("interrogationId", "");
        for (Map<String, Object> inquiry : call.state.hospital.inquiries.values()) {
            boolean named = id.isEmpty() ? String.valueOf(inquiry.get("orderId")).equals(call.param("orderId"))
                    : String.valueOf(inquiry.get("interrogationId")).equals(id);
            if (named && user.equals(inquiry.get("owner"))) {
                return inquiry;
            }
        }
        throw new BackendServer.Fail(0, "问诊单不存在");
    }

    static Object inquiryDetail(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            return inquiryView(call, inquiry(call));
        }
    }

    /** The caller's last inquiry, of the patient that patientId names when it is sent (firstTimeInquiry sends none). */
    static Object lastInquiry(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> last = null;
            String user = call.requireUser().displayId;
            String patientId = call.param("patientId");
            for (Map<String, Object> inquiry : call.state.hospital.inquiries.values()) {
                if (user.equals(inquiry.get("owner")) && (patientId == null || String.valueOf(inquiry.get("patientId")).equals(patientId))) {
                    last = inquiry;
                }
            }
            return last;
        }
    }

    /** The inquiry as InquiryDetailBean reads it: its patient, its doctor and its order (its time and duration) once made. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> inquiryView(Call call, Map<String, Object> inquiry) throws BackendServer.Fail {
        Map<String, Object> patient = (Map<String, Object>) patient(call, (Integer) inquiry.get("patientId"));
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("interrogationId", inquiry.get("interrogationId"));
        view.put("patientName", patient.get("name"));
        view.put("mobile", patient.get("mobile"));
        view.put("sex", Integer.valueOf(1).equals(patient.get("gender")) ? "男" : "女");
        view.put("age", String.valueOf(patient.get("age")));
        view.put("chiefComplaint", inquiry.get("medicalHistory"));
        view.put("images", inquiry.get("images"));
        Object orderId = inquiry.get("orderId");
        HospitalOrderHandler.Order order = orderId == null ? null : call.state.hospitalOrders.orders.get((Long) orderId);
        view.put("interrogationStatus", inquiry.containsKey("state") ? inquiry.get("state") : order == null ? 1 : order.status);
        if (order != null) {
            Map<String, Object> doctor = call.state.hospital.doctors.get(order.doctorId);
            view.put("orderStatus", order.status);
            view.put("doctorName", doctor.get("name"));
            view.put("doctorDepts", doctor.get("deptName"));
            view.put("professionalGrade", doctor.get("title"));
            view.put("areasDescription", doctor.get("goodAt"));
            // the service: from its booked half-day's start (else the order's time) until its state was last set (the
            // chat's updateData), or until now
            long end = (Long) inquiry.getOrDefault("stateTime", System.currentTimeMillis());
            long start = inquiry.get("booked") == null ? order.createTime : halfDayStart((Integer) inquiry.get("scheduleId"), inquiry.get("dateType"));
            view.put("startTime", start);
            view.put("startTimeFormat", ConsultHandler.APPOINTMENT.format(java.time.Instant.ofEpochMilli(start)));
            view.put("duration", Math.max(1, (end - start) / 60000) + "分钟");
        }
        return view;
    }

    /** The seed's diagnoses ("hospital"."diagnoses") whose name, code or pinyin holds the keyword; none for no keyword. */
    static Object searchDiagnosis(Call call) {
        String keyword = call.param("keyword", "").trim().toLowerCase(java.util.Locale.ROOT);
        List<Object> found = new ArrayList<>();
        com.google.gson.JsonArray diagnoses = call.state.hospital.seed.getAsJsonArray("diagnoses");
        for (int i = 0; !keyword.isEmpty() && diagnoses != null && i < diagnoses.size(); i++) {
            com.google.gson.JsonObject diagnosis = diagnoses.get(i).getAsJsonObject();
            for (String field : new String[] {"name", "code", "pinyin"}) {
                if (diagnosis.get(field).getAsString().toLowerCase(java.util.Locale.ROOT).contains(keyword)) {
                    found.add(diagnosis);
                    break;
                }
            }
        }
        return found;
    }

    /** 1 when the caller has reported targetId, else 0. */
    static Object reported(Call call) throws BackendServer.Fail {
        String user = call.requireUser().displayId;
        String target = call.require("targetId");
        synchronized (call.state) {
            for (Map<String, String> report : call.state.hospital.reports) {
                if (user.equals(report.get("owner")) && target.equals(report.get("complainEventId"))) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /** Keeps the caller's report of complainEventId for one of the complain types (complainAttribute, its code). */
    static Object report(Call call) throws BackendServer.Fail {
        String user = call.requireUser().displayId;
        String reason = call.require("complainAttribute");
        synchronized (call.state) {
            com.google.gson.JsonArray types = call.state.hospital.seed.getAsJsonArray("complainTypes");
            boolean known = false;
            for (int i = 0; types != null && i < types.size(); i++) {
                known |= reason.equals(types.get(i).getAsJsonObject().get("code").getAsString());
            }
            if (!known) {
                throw new BackendServer.Fail(0, "请选择举报原因");
            }
            Map<String, String> report = new LinkedHashMap<>();
            report.put("owner", user);
            for (String field : new String[] {"complainEventId", "complainEventName", "complainType", "complainAttribute", "content"}) {
                report.put(field, "complainEventId".equals(field) ? call.require(field) : call.param(field, ""));
            }
            call.state.hospital.reports.add(report);
            return true;
        }
    }

    /**
     * Whether the caller's patient has an order in progress: an inquiry's order paid and not yet done (waiting, sent or
     * refund asked), or a paid registration (status 2).
     */
    @SuppressWarnings("unchecked")
    static Object inProgress(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Object patientId = ((Map<String, Object>) patient(call, number(call.require("patientId")))).get("patientId");
            String user = call.requireUser().displayId;
            for (Map<String, Object> inquiry : call.state.hospital.inquiries.values()) {
                HospitalOrderHandler.Order order = call.state.hospitalOrders.orders.get(inquiry.get("orderId"));
                if (user.equals(inquiry.get("owner")) && patientId.equals(inquiry.get("patientId")) && order != null
                        && !order.deleted && order.status != 1 && order.status != 4) {
                    return true;
                }
            }
            for (Map<String, Object> registration : call.state.hospital.registrations.values()) {
                if (user.equals(registration.get("owner")) && patientId.equals(registration.get("patientId"))
                        && Integer.valueOf(2).equals(registration.get("status"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A half-day of the doctors' schedules: dateType 1 the morning, 2 the afternoon. */
    private static final long HALF_DAY = 12 * 3600 * 1000L;

    /** When the half-day (dateType) of the day that scheduleId names (its last two digits: days from today) begins. */
    private static long halfDayStart(int scheduleId, Object dateType) {
        return java.time.LocalDate.now().plusDays(scheduleId % 100).atTime("1".equals(dateType) ? 0 : 12, 0)
                .atZone(ConsultHandler.BEIJING).toInstant().toEpochMilli();
    }

    /**
     * /zendemex/doctorOrder/checkTimeConflict with scheduleId and dateType (the half-day DoctorServiceChoseDialog or
     * DoctorRegisterChoseDialog chose): the caller's other booking in that half-day (a registration, an inquiry's booked
     * time, a hospital doctor's service or a consultation) as the hint the dialogs show, the time marked between two
     * '#'; none: no data, and the dialog goes on. A consultation time (timeId alone, IConsultServiceCalendarDialog) is
     * not checked here.
     */
    @SuppressWarnings("unchecked")
    static Object checkTimeConflict(Call call) throws BackendServer.Fail {
        String user = call.requireUser().displayId;
        if (call.param("scheduleId") == null) {
            return null;
        }
        int scheduleId = number(call.require("scheduleId"));
        long start = halfDayStart(scheduleId, call.require("dateType"));
        List<Object[]> booked = new ArrayList<>(); // start, end, what
        synchronized (call.state) {
            for (Map<String, Object> registration : call.state.hospital.registrations.values()) {
                if (user.equals(registration.get("owner"))) {
                    long from = halfDayStart((Integer) registration.get("scheduleId"), registration.get("dateType"));
                    booked.add(new Object[] {from, from + HALF_DAY,
                            call.state.hospital.doctors.get((Integer) registration.get("doctorId")).get("name") + " 挂号"});
                }
            }
            for (Map<String, Object> inquiry : call.state.hospital.inquiries.values()) {
                HospitalOrderHandler.Order order = call.state.hospitalOrders.orders.get(inquiry.get("orderId"));
                if (user.equals(inquiry.get("owner")) && inquiry.get("booked") != null && order != null && !order.deleted) {
                    long from = halfDayStart((Integer) inquiry.get("scheduleId"), inquiry.get("dateType"));
                    booked.add(new Object[] {from, from + HALF_DAY,
                            call.state.hospital.doctors.get(order.doctorId).get("name") + " " + inquiry.get("booked")});
                }
            }
            for (Map<String, Object> order : call.state.hospital.serviceOrders.values()) {
                if (user.equals(order.get("displayId"))) {
                    long from = Long.parseLong((String) order.get("startTime"));
                    booked.add(new Object[] {from, from + SERVICE_MILLIS,
                            call.state.hospital.doctors.get((Integer) order.get("doctorId")).get("name") + " " + order.get("serviceTitle")});
                }
            }
            for (ConsultHandler.Order order : call.state.consult.orders.values()) {
                ConsultHandler.Slot slot = call.state.consult.slots.get(order.slotId);
                if (user.equals(order.displayId) && order.status != ConsultHandler.CANCELLED && slot != null) {
                    booked.add(new Object[] {slot.startTime, slot.endTime, order.serviceName});
                }
            }
        }
        for (Object[] one : booked) {
            if ((Long) one[0] < start + HALF_DAY && start < (Long) one[1]) {
                java.time.ZonedDateTime day = java.time.Instant.ofEpochMilli(start).atZone(ConsultHandler.BEIJING);
                String half = day.getMonthValue() + "月" + day.getDayOfMonth() + "日" + (day.getHour() < 12 ? "上午" : "下午");
                return Map.of("checkStatus", false, "text", "您在#" + half + "#已有预约：" + one[2] + "，是否坚持此时间？");
            }
        }
        return null;
    }

    private static Map<Integer, Map<String, Object>> addresses(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        return call.state.hospital.addresses.computeIfAbsent(user.displayId, id -> new LinkedHashMap<>());
    }

    static Object addressList(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> address : addresses(call).values()) {
                list.add(Integer.valueOf(1).equals(address.get("isDefault")) ? 0 : list.size(), address);
            }
            return list;
        }
    }

    static Object address(Call call, int addressId) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> address = addresses(call).get(addressId);
            if (address == null) {
                throw new BackendServer.Fail(0, "地址不存在");
            }
            return address;
        }
    }

    static Object modifyAddress(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<Integer, Map<String, Object>> own = addresses(call);
            String id = call.param("addressId");
            Map<String, Object> address;
            if (id == null || id.isEmpty()) {
                address = new LinkedHashMap<>();
                address.put("addressId", call.state.hospital.nextAddressId++);
            } else {
                address = own.get(number(id));
                if (address == null) {
                    throw new BackendServer.Fail(0, "地址不存在");
                }
            }
            for (String field : ADDRESS_FIELDS) {
                address.put(field, "name".equals(field) || "mobile".equals(field) || "address".equals(field)
                        ? call.require(field) : call.param(field, ""));
            }
            for (String field : ADDRESS_CODES) {
                address.put(field, Long.parseLong(call.param(field, "0")));
            }
            int isDefault = number(call.param("isDefault", "0"));
            own.put((Integer) address.get("addressId"), address);
            markDefault(own, (Integer) address.get("addressId"), isDefault);
            return address;
        }
    }

    static Object setDefault(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            int addressId = number(call.require("addressId"));
            address(call, addressId);
            markDefault(addresses(call), addressId, number(call.param("isDefault", "1")));
            return true;
        }
    }

    static Object deleteAddress(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            int addressId = number(call.require("addressId"));
            address(call, addressId);
            addresses(call).remove(addressId);
            return true;
        }
    }

    /** At most one default: setting one clears the others. */
    private static void markDefault(Map<Integer, Map<String, Object>> own, int addressId, int isDefault) {
        for (Map<String, Object> address : own.values()) {
            if ((Integer) address.get("addressId") == addressId) {
                address.put("isDefault", isDefault);
            } else if (isDefault == 1) {
                address.put("isDefault", 0);
            }
        }
    }

    private static Map<Integer, Map<String, Object>> patients(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        return call.state.hospital.patients.computeIfAbsent(user.displayId, id -> new LinkedHashMap<>());
    }

    static Object patient(Call call, int patientId) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> patient = patients(call).get(patientId);
            if (patient == null) {
                throw new BackendServer.Fail(0, "就诊人不存在");
            }
            return patient;
        }
    }

    /** Adds a patient, or updates the one named by patientId. */
    @SuppressWarnings("unchecked")
    static Object savePatient(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<Integer, Map<String, Object>> own = patients(call);
            String id = call.param("patientId");
            Map<String, Object> patient;
            if (id == null || id.isEmpty()) {
                if (own.size() >= MAX_PATIENTS) {
                    throw new BackendServer.Fail(0, "就诊人数量已达上限");
                }
                patient = new LinkedHashMap<>();
                patient.put("patientId", call.state.hospital.nextPatientId++);
                String idCard = call.require("idCard");
                if (!idCard.matches("\\d{17}[\\dXx]")) {
                    throw new BackendServer.Fail(0, "身份证号格式错误");
                }
                call.require("name");
            } else {
                patient = (Map<String, Object>) patient(call, number(id));
            }
            for (String field : PATIENT_FIELDS) {
                String value = call.param(field);
                if (value != null) {
                    patient.put(field, value);
                }
            }
            String idCard = (String) patient.get("idCard");
            java.time.LocalDate birthday = java.time.LocalDate.parse(idCard.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            patient.put("birthday", birthday.toString());
            patient.put("gender", (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2);
            patient.put("age", java.time.Period.between(birthday, java.time.LocalDate.now()).getYears());
            own.put((Integer) patient.get("patientId"), patient);
            return patient;
        }
    }

    private static final List<String> RESUME_LISTS = List.of("covers", "certificates", "otherTogetherPlatformInfos",
            "togetherPsychiatrists", "educations", "supervisoryExperience", "record", "trainingExperience",
            "consultantServiceDuration", "areasTags");

    static Object resume(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            return call.state.hospital.resumes.computeIfAbsent(user.displayId, id -> {
                Map<String, Object> resume = new LinkedHashMap<>();
                resume.put("realName", user.nickName);
                resume.put("briefIntroduction", user.signature);
                resume.put("mobile", user.mobile);
                for (String list : RESUME_LISTS) {
                    resume.put(list, new ArrayList<>());
                }
                // the photo is the account's, and none while it has none (MyResumeActivity reads the first of any list)
                resume.put("covers", user.avatar == null ? null : new ArrayList<>(List.of(Map.of("image", user.avatar))));
                return resume;
            });
        }
    }

    /** The regions to choose from: provinces with their cities and districts. */
    @SuppressWarnings("unchecked")
    static Object provinces() {
        List<Map<String, Object>> provinces = new ArrayList<>();
        provinces.add(region("provinceId", 110000, "北京市", "cityList",
                region("cityId", 110100, "北京市", "districtList", region("districtId", 110101, "东城区", null),
                        region("districtId", 110105, "朝阳区", null))));
        provinces.add(region("provinceId", 310000, "上海市", "cityList",
                region("cityId", 310100, "上海市", "districtList", region("districtId", 310104, "徐汇区", null))));
        for (Map<String, Object> province : provinces) {
            for (Object city : (List<?>) province.get("cityList")) {
                ((Map<String, Object>) city).put("provinceId", province.get("provinceId"));
                for (Object district : (List<?>) ((Map<String, Object>) city).get("districtList")) {
                    ((Map<String, Object>) district).put("cityId", ((Map<String, Object>) city).get("cityId"));
                }
            }
        }
        return provinces;
    }

    @SafeVarargs
    private static Map<String, Object> region(String idKey, int id, String name, String childKey, Map<String, Object>... children) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put(idKey, id);
        region.put("name", name);
        if (childKey != null) {
            region.put(childKey, new ArrayList<>(java.util.Arrays.asList(children)));
        }
        return region;
    }

    static Object doctorFilter() {
        Map<String, Object> filter = new LinkedHashMap<>();
        List<Map<String, String>> dept = new ArrayList<>();
        dept.add(item("deptId", "", "全科"));
        dept.add(item("deptId", "1", "心理科"));
        dept.add(item("deptId", "2", "精神科"));
        filter.put("dept", dept);
        List<Map<String, String>> price = new ArrayList<>();
        price.add(item("priceAsc", "1", "价格从低到高"));
        price.add(item("priceAsc", "0", "价格从高到低"));
        filter.put("priceAsc", price);
        return filter;
    }

    private static Map<String, String> item(String key, String value, String text) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("value", value);
        item.put("text", text);
        return item;
    }

    /** The doctors that match the filters, as a page of doctor cards (type 163), ten a page. */
    static Object doctorList(Call call) throws BackendServer.Fail {
        String deptId = call.param("deptId", "");
        String keyword = call.param("keyword", "");
        String priceAsc = call.param("priceAsc", "");
        int from = number(call.param("cursor", "0"));
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (call.state) {
            for (Map<String, Object> doctor : call.state.hospital.doctors.values()) {
                boolean inDept = deptId.isEmpty() || "0".equals(deptId) || deptId.equals(String.valueOf(doctor.get("deptId")));
                boolean named = ((String) doctor.get("name")).contains(keyword) || ((String) doctor.get("goodAt")).contains(keyword);
                if (inDept && named) {
                    found.add(doctor);
                }
            }
        }
        if (!priceAsc.isEmpty()) {
            java.util.Comparator<Map<String, Object>> byPrice = java.util.Comparator.comparingDouble(HospitalHandler::lowestPrice);
            found.sort("1".equals(priceAsc) ? byPrice : byPrice.reversed());
        }
        return doctorCards(found, from, 0);
    }

    /** The doctors whose name or speciality holds the keyword, each bookable on workDate. */
    static Object searchDoctorRegister(Call call) throws BackendServer.Fail {
        String keyword = call.param("keyword", "");
        long workDate = Long.parseLong(call.require("workDate"));
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (call.state) {
            for (Map<String, Object> doctor : call.state.hospital.doctors.values()) {
                if (((String) doctor.get("name")).contains(keyword) || ((String) doctor.get("goodAt")).contains(keyword)) {
                    found.add(doctor);
                }
            }
        }
        return doctorCards(found, number(call.param("cursor", "0")), workDate);
    }

    /** A page of doctor cards (type 163), ten a page from the cursor; timeStamp is the day to book. */
    private static Object doctorCards(List<Map<String, Object>> found, int from, long timeStamp) {
        List<Map<String, Object>> cards = new ArrayList<>();
        int next = Math.min(found.size(), from + 10);
        for (Map<String, Object> doctor : found.subList(Math.min(from, next), next)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("doctorId", doctor.get("doctorId"));
            item.put("name", doctor.get("name"));
            item.put("deptIds", String.valueOf(doctor.get("deptId")));
            item.put("deptStr", java.util.Collections.singletonList(doctor.get("deptName")));
            item.put("label", doctor.get("title"));
            item.put("hospitalName", doctor.get("medicalOrganization"));
            item.put("timeStamp", timeStamp);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardType", 163);
            card.put("singleItem", item);
            cards.add(card);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", cards);
        page.put("cursor", next);
        page.put("hasMore", next < found.size() ? 1 : 0);
        return page;
    }

    @SuppressWarnings("unchecked")
    private static double lowestPrice(Map<String, Object> doctor) {
        double lowest = Double.MAX_VALUE;
        for (Map<String, Object> service : (List<Map<String, Object>>) doctor.get("services")) {
            lowest = Math.min(lowest, (Double) service.get("price"));
        }
        return lowest;
    }

    static Map<String, Object> doctor(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> doctor = call.state.hospital.doctors.get(number(call.require("doctorId")));
            if (doctor == null) {
                throw new BackendServer.Fail(0, "医生不存在");
            }
            return doctor;
        }
    }

    /** The doctor's next days (7 unless days says), each open with its slots left. */
    static Object doctorSchedule(Call call) throws BackendServer.Fail {
        return scheduleDays(call, number(call.param("days", "7")), (Integer) doctor(call).get("doctorId"));
    }

    /** The places of a half-day of a doctor's schedule. */
    private static final int HALF_DAY_PLACES = 5;

    /**
     * The doctor's days from today, each with its half-days (dayList: 1 morning, 2 afternoon), the places each has
     * left (five less the registrations that take one) and open (appointmentStatus 1) while any is left.
     */
    private static List<Map<String, Object>> scheduleDays(Call call, int count, int doctorId) {
        java.time.LocalDate today = java.time.LocalDate.now();
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            java.time.LocalDate date = today.plusDays(i);
            int scheduleId = doctorId * 100 + i;
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("month", String.valueOf(date.getMonthValue()));
            day.put("day", String.valueOf(date.getDayOfMonth()));
            day.put("week", "周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
            day.put("receive", 1);
            List<Map<String, Object>> halves = new ArrayList<>();
            int left = 0;
            for (int half = 1; half <= 2; half++) {
                int places = HALF_DAY_PLACES - registered(call, scheduleId, String.valueOf(half), null);
                Map<String, Object> part = new LinkedHashMap<>();
                part.put("name", half == 1 ? "上午" : "下午");
                part.put("dayType", String.valueOf(half));
                part.put("in_hospital", 1);
                part.put("status", places > 0 ? 1 : 0);
                part.put("scheduleId", scheduleId);
                part.put("lastCount", places);
                halves.add(part);
                left += places;
            }
            day.put("appointmentStatus", left > 0 ? 1 : 0);
            day.put("leftNumber", left);
            day.put("dayList", halves);
            day.put("scheduleId", scheduleId);
            day.put("timeStamp", date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
            days.add(day);
        }
        return days;
    }

    /** How many registrations, other than the one named by except, take a place of that half-day. */
    private static int registered(Call call, int scheduleId, String dateType, Object except) {
        int count = 0;
        synchronized (call.state) {
            for (Map<String, Object> registration : call.state.hospital.registrations.values()) {
                if (registration.get("scheduleId").equals(scheduleId) && dateType.equals(registration.get("dateType"))
                        && !registration.get("orderId").equals(except)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Merges the sent fields into the caller's resume. A list field holds JSON: an array replaces the list, an item
     * is added, or with index set (changeType 1) or removed (changeType 0); with changeType 0 and an array the
     * index names the item to remove from it.
     */
    @SuppressWarnings("unchecked")
    static Object saveResume(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> resume = (Map<String, Object>) resume(call);
            String change = call.param("changeType", "");
            for (Map.Entry<String, String> field : call.form.entrySet()) {
                String name = field.getKey();
                if ("index".equals(name) || "changeType".equals(name) || "token".equals(name)) {
                    continue;
                }
                if (!RESUME_LISTS.contains(name)) {
                    resume.put(name, field.getValue());
                    continue;
                }
                Object value = BackendServer.GSON.fromJson(field.getValue(), Object.class);
                List<Object> list = value instanceof List ? new ArrayList<>((List<Object>) value)
                        : resume.get(name) == null ? new ArrayList<>() : new ArrayList<>((List<Object>) resume.get(name));
                int index = change.isEmpty() ? -1 : number(call.require("index"));
                if (index >= list.size()) {
                    throw new BackendServer.Fail(0, "参数错误");
                }
                if ("0".equals(change)) {
                    list.remove(index);
                } else if (!(value instanceof List)) {
                    if (index < 0) {
                        list.add(value);
                    } else {
                        list.set(index, value);
                    }
                }
                resume.put(name, list);
            }
            return true;
        }
    }

    /** The tags a consultant can choose: the consultants' areas and the crowds they serve, a group each. */
    static Object consultantTags(Call call) {
        List<Map<String, Object>> groups = new ArrayList<>();
        int tagId = 1;
        synchronized (call.state) {
            for (List<com.google.gson.JsonObject> kind : List.of(call.state.consult.areas, call.state.consult.crowds)) {
                List<Map<String, Object>> tags = new ArrayList<>();
                for (com.google.gson.JsonObject tag : kind) {
                    tags.add(Map.of("tagId", tagId++, "name", tag.get("text").getAsString()));
                }
                groups.add(Map.of("tagId", tagId++, "name", groups.isEmpty() ? "擅长领域" : "服务人群", "doctorTagTreeList", tags));
            }
        }
        return Map.of("list", groups);
    }

    /** The doctor's services; one booked in a way (video ...) has its one fee of the service's length in minutes. */
    @SuppressWarnings("unchecked")
    static Object serviceList(Call call) throws BackendServer.Fail {
        Map<String, Object> doctor = doctor(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> service : (List<Map<String, Object>>) doctor.get("services")) {
            Map<String, Object> bean = new LinkedHashMap<>(service);
            if (service.get("way") != null) {
                bean.put("listFee", List.of(Map.of("feeId", (Integer) doctor.get("doctorId") * 100 + list.size(),
                        "price", service.get("price"), "number", SERVICE_MILLIS / 60000, "type", service.get("type"))));
            }
            list.add(bean);
        }
        return list;
    }

    /** A card a hospital (its name the title), its doctors' departments the items. */
    static Object departments(Call call) {
        Map<Object, List<Map<String, Object>>> byHospital = new LinkedHashMap<>();
        synchronized (call.state) {
            for (Map<String, Object> doctor : call.state.hospital.doctors.values()) {
                List<Map<String, Object>> depts = byHospital.computeIfAbsent(doctor.get("medicalOrganization"), h -> new ArrayList<>());
                if (depts.stream().noneMatch(dept -> dept.get("id").equals(doctor.get("deptId")))) {
                    depts.add(Map.of("id", doctor.get("deptId"), "name", doctor.get("deptName")));
                }
            }
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        byHospital.forEach((hospital, depts) -> cards.add(Map.of("title", hospital, "item", depts)));
        return cards;
    }

    /** The patient's file: a row a field the patient has (编辑 on the first), then a row an inquiry, oldest first. */
    @SuppressWarnings("unchecked")
    static Object treatments(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> patient = (Map<String, Object>) patient(call, number(call.require("patientId")));
            List<Map<String, Object>> rows = new ArrayList<>();
            String[][] fields = {{"name", "姓名"}, {"idCard", "身份证号"}, {"birthday", "出生日期"}, {"mobile", "手机号码"},
                    {"medicalHistory", "过往病史"}, {"drugAllergy", "过敏药物"}, {"guardianName", "联系人"}, {"guardianMobile", "联系人手机"}};
            for (String[] field : fields) {
                if (patient.get(field[0]) != null) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("title", field[1]);
                    row.put("content", String.valueOf(patient.get(field[0])));
                    if (rows.isEmpty()) {
                        row.put("action", "编辑");
                    }
                    rows.add(row);
                }
            }
            for (Map<String, Object> inquiry : call.state.hospital.inquiries.values()) {
                if (inquiry.get("patientId").equals(patient.get("patientId"))) {
                    rows.add(Map.of("title", "问诊 " + inquiry.get("interrogationId"), "content", inquiry.get("medicalHistory")));
                }
            }
            return rows;
        }
    }

    /**
     * Adds a registration of one of the caller's patients with the doctor on the half-day (dateType) of the day that
     * scheduleId names, or updates the one named by orderId; the half-day must have a place left.
     */
    @SuppressWarnings("unchecked")
    static Object saveRegistration(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            Map<String, Object> patient = (Map<String, Object>) patient(call, number(call.require("patientId")));
            Map<String, Object> doctor = doctor(call);
            int scheduleId = number(call.require("scheduleId"));
            String dateType = call.require("dateType");
            String id = call.param("orderId", "");
            Map<String, Object> registration = id.isEmpty() ? new LinkedHashMap<>() : registration(call);
            Map<String, Object> day = null;
            for (Map<String, Object> one : scheduleDays(call, 7, (Integer) doctor.get("doctorId"))) {
                day = one.get("scheduleId").equals(scheduleId) ? one : day;
            }
            if (day == null || !dateType.matches("[12]")
                    || registered(call, scheduleId, dateType, registration.get("orderId")) >= HALF_DAY_PLACES) {
                throw new BackendServer.Fail(0, "该时段已约满，请选择其他时间");
            }
            if (id.isEmpty()) {
                registration.put("orderId", call.state.hospital.nextRegistrationId++);
                registration.put("owner", user.displayId);
                call.state.hospital.registrations.put((Long) registration.get("orderId"), registration);
            }
            registration.put("patientId", patient.get("patientId"));
            registration.put("doctorId", doctor.get("doctorId"));
            registration.put("scheduleId", scheduleId);
            registration.put("dateType", dateType);
            registration.put("description", call.require("description"));
            registration.put("firstInterrogation", "1".equals(call.param("isFirstInterrogation")) ? 1 : 0);
            registration.put("time", day.get("month") + "月" + day.get("day") + "日 " + day.get("week") + ("1".equals(dateType) ? " 上午" : " 下午"));
            registration.put("status", 0);
            return registrationView(call, registration);
        }
    }

    /** The caller's registration named by orderId. */
    static Map<String, Object> registration(Call call) throws BackendServer.Fail {
        String user = call.requireUser().displayId;
        Map<String, Object> registration = call.state.hospital.registrations.get((long) number(call.require("orderId")));
        if (registration == null || !user.equals(registration.get("owner"))) {
            throw new BackendServer.Fail(0, "订单不存在");
        }
        return registration;
    }

    /** The registration as DoctorRegisterOrderDetailBean reads it; the price is the doctor's registration fee. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> registrationView(Call call, Map<String, Object> registration) throws BackendServer.Fail {
        Map<String, Object> patient = (Map<String, Object>) patient(call, (Integer) registration.get("patientId"));
        Map<String, Object> doctor = call.state.hospital.doctors.get((Integer) registration.get("doctorId"));
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("orderId", registration.get("orderId"));
        view.put("patientName", patient.get("name"));
        view.put("idCard", patient.get("idCard"));
        view.put("firstInterrogation", registration.get("firstInterrogation"));
        view.put("interrogationHospital", doctor.get("medicalOrganization"));
        view.put("interrogationAddress", ((List<Map<String, Object>>) doctor.get("hospitals")).get(0).get("address"));
        view.put("interrogationDeptName", doctor.get("deptName"));
        view.put("doctorName", doctor.get("name"));
        view.put("interrogationTimeStr", registration.get("time"));
        view.put("orderPrice", doctor.get("registerFee"));
        return view;
    }

    /** The registration confirmed (1), waiting for its payment: answers the pay screen's scheme. */
    static Object confirmRegistration(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            Map<String, Object> registration = registration(call);
            registration.put("status", 1);
            return Map.of("orderId", registration.get("orderId"), "scheme", "zdhealth://pay/order?orderId=" + registration.get("orderId")
                    + "&source=" + HospitalOrderHandler.REGISTRATION);
        }
    }

    private static int number(String value) throws BackendServer.Fail {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "参数错误");
        }
    }
}
