/*
 * Holds a registration order's details, with defaults so that a field the JSON leaves out reads as
 * null or zero.
 */
package com.zendemex.health.bean

/**
 * 挂号订单详情：/hospital/registration/getRegistrationOrderByOrderId
 */
data class DoctorRegisterOrderDetailBean(
    val orderId: Long = 0L,
    val patientName: String? = null,
    val idCard: String? = null,
    val firstInterrogation: Int = 0,
    val interrogationHospital: String? = null,
    val interrogationAddress: String? = null,
    val interrogationDeptName: String? = null,
    val doctorName: String? = null,
    val interrogationTimeStr: String? = null,
    val orderPrice: Double = 0.0
) {
    /**
     * Returns the raw Int flag rather than a Boolean.
     */
    fun isFirstInterrogation(): Int = firstInterrogation
}
