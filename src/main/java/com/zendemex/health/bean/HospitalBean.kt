package com.zendemex.health.bean

import java.io.Serializable

/**
 * 医生出诊的医院（医生详情的门诊医院，挂号弹窗的就诊地点）
 */
data class HospitalBean(
    val distance: Double = 0.0,
    val hospitalType: Int = 0,
    val hospitalName: String? = null,
    val address: String? = null,
    val headImg: String? = null,
    val hospitalId: String? = null
) : Serializable
