package com.zendemex.health.bean

/**
 * 退款信息：可退金额
 */
data class RefundBean(
    val refundPrice: Double = 0.0
)
