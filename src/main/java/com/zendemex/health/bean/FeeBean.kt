package com.zendemex.health.bean

/**
 * One fee of a doctor's service: its id, its price, and what it buys: number messages (type 0) or
 * number minutes (other types).
 */
class FeeBean {
    var feeId: Int = 0
    var price: Double = 0.0
    var number: Int = 0
    var type: Int = 0
}
