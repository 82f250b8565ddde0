package com.zendemex.health.bean

/**
 * 我的咨询卡片项（cardType 126 的 item）
 */
data class MyConsultItemBean(
    val covers: List<CoversBean>? = null,
    val nickName: String? = null,
    val content: String? = null,
    /** 是否为长期服务：0-否，1-是 */
    val isLongService: Int? = null,
    val longServiceCount: Int? = null,
    val lastLongServiceCount: Int? = null,
    val appointmentTime: String? = null,
    val orderStatus: Int = 0,
    val orderStatusName: String? = null,
    val startTime: Long? = null,
    val serviceTypeValue: Int = 0,
    val detailScheme: String? = null,
    val buttonVoList: List<CardButtonBean>? = null
)
