package com.zendemex.health.event

/**
 * Tells the screen that started a payment how it ended: whether it succeeded, the kind of order (type),
 * how it was paid (payType), and the order it paid for.
 */
class PayResultToOwner(
    val isSuccess: Boolean,
    val type: Int = 0,
    val payType: Int = 0,
    val orderId: String? = null,
    val businessId: String = ""
)
