package com.zendemex.health.bean

/**
 * A consultant's schedule for one service type (/zendemex/consulting/getConsultantSchedule): the
 * days (planList) with their slots, the service's price and slot duration (milliseconds).
 */
class ReserveTimeBean {
    var nickName: String = ""
    var realName: String? = null
    var covers: List<CoversBean> = emptyList()
    var description: List<String>? = null
    var serviceInfo: ServiceInfo = ServiceInfo()
    var planList: List<PlanListBean> = emptyList()

    class ServiceInfo {
        var price: Double = 0.0
        var duration: Long = 0
    }
}

/** One day of the schedule: fullStatus 1 when booked out, isUrgent 1 when an urgent slot may be asked. */
class PlanListBean {
    var week: String? = null
    var workDate: String? = null
    var fullStatus: Int = 0
    var isUrgent: Int = 0
    var workTimeList: MutableList<WorkTimeBean>? = null
}
