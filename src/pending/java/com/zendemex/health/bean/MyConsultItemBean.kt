package com.zendemex.health.bean

/**
 * 我的咨询卡片项（cardType 126 的 item）
 */
data class MyConsultItemBean(
    var covers: List<CoversBean>? = null,
    var nickName: String? = null,
    var content: String? = null,
    /** 是否为长期服务：0-否，1-是 */
    var isLongService: Int? = null,
    var longServiceCount: Int? = null,
    var lastLongServiceCount: Int? = null,
    var appointmentTime: String? = null,
    var orderStatus: Int = 0,
    var orderStatusName: String? = null,
    var startTime: Long? = null,
    var serviceTypeValue: Int = 0,
    var detailScheme: String? = null,
    var buttonVoList: List<CardButtonBean>? = null
)
