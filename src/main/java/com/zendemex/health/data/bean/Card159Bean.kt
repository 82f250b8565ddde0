package com.zendemex.health.data.bean

import com.zendemex.health.bean.CoversBean

/**
 * 医生卡片（cardType 159 的 singleItem）
 */
class Card159Bean(
    val name: String? = null,
    val label: String? = null,
    val lowPrice: Double = 0.0,
    /** 0 显示价格 */
    val showPrice: Int = 0,
    val reply: String? = null,
    /** 平均评分 */
    val soreAva: Double = 0.0,
    val admissionRate: String? = null,
    val hospitalTag: String? = null,
    val medicalOrganization: String? = null,
    val areasMessage: String? = null,
    val cover: List<CoversBean>? = null,
    /** 1 为已就诊患者 */
    val isPatient: Int = 0,
    /** 0 为预约已满 */
    val appointmentStatus: Int = 0,
    val supportService: List<String>? = null,
    val deptStr: List<String>? = null,
    val scheme: String? = null
)
