package com.zendemex.health.bean

/**
 * 医生的回复情况（医生详情页的回复弹窗）
 */
data class DoctorReplyBean(
    val reply: String? = null,
    val replyRate: String? = null,
    val replyDesc: String? = null
)
