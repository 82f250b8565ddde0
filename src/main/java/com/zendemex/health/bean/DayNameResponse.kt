package com.zendemex.health.bean

/**
 * One part of a doctor's day in the schedule (dayType "1" morning, "2" noon, "3" evening): its
 * name, whether the doctor is in hospital, whether it can be booked (status 1) and how many places
 * are left.
 */
data class DayNameResponse(
    var name: String?,
    var dayType: String?,
    var in_hospital: Int = 0,
    var status: Int = 0,
    var scheduleId: Long = 0L,
    var lastCount: Int = 0
)
