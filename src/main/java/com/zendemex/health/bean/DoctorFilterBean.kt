package com.zendemex.health.bean

/**
 * 找医生的筛选项：/hospital/doctor/getDoctorFilterItems
 */
data class DoctorFilterBean(
    val dept: List<FilterItemBean>? = null,
    val priceAsc: List<FilterItemBean>? = null
)
