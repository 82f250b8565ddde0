package com.zendemex.health.bean

/**
 * One day of a doctor's schedule as the server sends it: the date's parts, whether the doctor sees
 * patients that day (receive), whether places can be booked (appointmentStatus), the places left
 * and the parts of the day. isSelect is the picker's own mark.
 */
data class DoctorCalendarItemBean(
    val month: String? = null,
    val day: String? = null,
    val week: String? = null,
    val receive: Int = 0,
    val appointmentStatus: Int = 0,
    val leftNumber: Int = 0,
    val scheduleId: Long = 0L,
    val timeStamp: Long = 0L,
    val dayList: List<DayNameResponse>? = null,
    var isSelect: Boolean = false
) {
    /** The same mark, for the dialogs that call it select. */
    var select: Boolean
        get() = isSelect
        @JvmName("assignSelect") set(value) {
            isSelect = value
        }
}
