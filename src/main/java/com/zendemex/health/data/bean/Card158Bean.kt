package com.zendemex.health.data.bean

/**
 * The order card of the my-orders list (card type 158): the order, its status and its buttons.
 */
data class Card158Bean(
    val orderId: Long = 0L,
    val businessId: Int = 0,
    val userOrderStatus: Int = 0,
    val doctorId: Long = 0L,
    val buttonVoList: List<ButtonVoItem>? = null
)
