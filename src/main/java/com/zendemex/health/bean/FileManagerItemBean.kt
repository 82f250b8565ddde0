package com.zendemex.health.bean

/**
 * 就诊档案的一条记录：/hospital/patient/getTreatmentListByPatientId
 */
data class FileManagerItemBean(
    val title: String? = null,
    val content: String? = null,
    val time: String? = null,
    val scheme: String? = null
)
