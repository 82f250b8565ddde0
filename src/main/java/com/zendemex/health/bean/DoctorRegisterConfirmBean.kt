package com.zendemex.health.bean

/**
 * 挂号确认的结果：scheme 为下一页
 */
data class DoctorRegisterConfirmBean(
    val orderId: Long = 0L,
    val scheme: String? = null
)
