package com.zendemex.health.bean

/**
 * 上次提交的问诊单，用来预填问诊表单
 */
data class LastSubmitInquiryBean(
    val patientId: Int = -1,
    val deptId: Int = -1,
    val medicalHistory: String? = null,
    val consultDiagnosis: String? = null,
    val consultDiagnosisCode: String? = null,
    val consultOrg: String? = null,
    val consultTime: Long = 0L,
    val images: String? = null
)
