package com.zendemex.health.bean

/**
 * 医生门诊排班的一天：上午、下午、晚上的出诊状态（value 1 可约，2 约满）
 */
data class DoctorRegisterCalendarBean(
    val week: String? = null,
    val morningStatus: String? = null,
    val morningStatusValue: Int = 0,
    val afternoonStatus: String? = null,
    val afternoonStatusValue: Int = 0,
    val nightStatus: String? = null,
    val nightStatusValue: Int = 0
)
