package com.zendemex.health.bean

/**
 * 就诊档案的一条记录：/hospital/patient/getTreatmentListByPatientId. title and content are the
 * row's label and text; action, when set, is the word of the row's button (编辑 edits the patient).
 */
data class FileManagerItemBean(
    val title: String? = null,
    val content: String? = null,
    val action: String? = null
)
