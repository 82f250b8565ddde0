package com.zendemex.ws.bean

/**
 * A long-term service offer of a consultant: type 1 = after number sessions discount sessions
 * free, type 2 = after number sessions a discount; isSelect is the list's choice, not sent.
 */
data class DoctorLongServiceItemParser(
    var createTime: Long,
    var status: Int,
    var discount: Double,
    var doctorId: String,
    var longServiceId: Long,
    var number: Int,
    var title: String,
    var type: Int,
    var updateTime: Long,
    var isSelect: Boolean
)
