package com.zendemex.health.bean

/**
 * 问诊单：/hospital/interrogation/createInquiry 的结果与 getInterrogationDetail 的详情
 */
data class InquiryDetailBean(
    val interrogationId: Long = 0L,
    val interrogationStatus: Int = 0,
    val orderStatus: Int = 0,
    val serviceType: Int = 0,
    val startTimeFormat: String? = null,
    /** 约定的问诊开始时间（毫秒） */
    val startTime: Long = 0L,
    val duration: String? = null,
    val prescriptionSchemes: List<String>? = null,
    val patientName: String? = null,
    val mobile: String? = null,
    val sex: String? = null,
    val age: String? = null,
    val chiefComplaint: String? = null,
    val areasDescription: String? = null,
    val images: String? = null,
    val doctorName: String? = null,
    val avatar: String? = null,
    val doctorDepts: String? = null,
    val professionalGrade: String? = null,
    val toDoctorScheme: String? = null,
    val inRoomSchemeP: String? = null,
    val orderDetailScheme: String? = null
)
