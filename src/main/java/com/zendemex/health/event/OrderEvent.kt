package com.zendemex.health.event

/**
 * An order changed (type 0 deleted, 1 received, 2 reminded, 3 evaluated, 4 refunded), so
 * the order lists update that order.
 */
data class OrderEvent(val orderId: Long, val businessId: Int, val type: Int)
