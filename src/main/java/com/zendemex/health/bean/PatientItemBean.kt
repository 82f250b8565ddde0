package com.zendemex.health.bean

import java.io.Serializable

/**
 * 就诊人：/hospital/patient/ 下各接口的就诊人条目，也经 Intent（content_key）在页面间传递
 */
data class PatientItemBean(
    var patientId: Int = 0,
    var name: String? = null,
    var idCard: String? = null,
    var mobile: String? = null,
    var birthday: String? = null,
    var gender: Int = 0,
    var age: Int = 0,
    var medicalHistory: String? = null,
    var drugAllergy: String? = null,
    var guardianName: String? = null,
    var guardianIdCard: String? = null,
    var guardianRel: String? = null,
    var guardianMobile: String? = null,
    /** The patient's place in the record list (1-based), set by the list. */
    var num: Int = 0
) : Serializable
