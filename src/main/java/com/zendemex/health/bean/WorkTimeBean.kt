package com.zendemex.health.bean

/**
 * One bookable time slot of a consultant's day: its plan id, its time (workTime: key = the slot's
 * number in the day, start and end as text), its start and end timestamps, its status (0 free) and
 * whether the user picked it.
 */
class WorkTimeBean {
    var planId: Int = 0
    var status: Int = 0
    var startTimeStamps: Long = 0
    var endTimeStamps: Long = 0
    var workTime: WorkTime = WorkTime()
    var select: Boolean = false

    class WorkTime {
        var key: Int = 0
        var startTime: String? = null
        var endTime: String? = null
    }
}
