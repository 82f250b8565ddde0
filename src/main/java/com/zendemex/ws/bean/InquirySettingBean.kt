package com.zendemex.ws.bean

/**
 * A fee setting of a doctor's service (/hospital/fee/getFeeList): its price and what it buys.
 */
data class InquirySettingBean(
    val type: Int = 0,
    val number: Int = 0,
    val price: Double = 0.0
)
