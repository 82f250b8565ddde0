package com.zendemex.health.bean

import com.zendemex.base.bean.ShareInfoBean


/**
 * 医生详情：/hospital/doctor/detail/getDoctorDetail
 */
data class DoctorDetailBean(
    val doctorId: Long = 0L,
    val userId: Long = 0L,
    val name: String? = null,
    val headImg: String? = null,
    val title: String? = null,
    val medicalOrganization: String? = null,
    val hospitalTag: String? = null,
    val goodAt: String? = null,
    val createTime: Long = 0L,
    val workingYears: Int = 0,
    val areasMessage: String? = null,
    val consultEvaluationCount: Int = 0,
    val status: Int = 0,
    val quanyiDes: String? = null,
    val admissionRate: String? = null,
    val reply: String? = null,
    val shareInfo: MutableList<ShareInfoBean>? = null,
    val deptIds: String? = null,
    val deptStr: List<String>? = null,
    val images: MutableList<String>? = null,
    val updateTime: Long = 0L,
    val label: String? = null,
    val sex: Int = 0,
    val soreAva: Double = 0.0,
    val serviceCount: Int = 0,
    val followCount: Int = 0,
    val videos: Any? = null,
    val hospitals: MutableList<HospitalBean>? = null,
    val consultCount: Int = 0,
    val introduce: String? = null,
    val professional: String? = null,
    val isFollow: Int = 0,
    val hospitalName: String? = null,
    val province: String? = null,
    val city: String? = null,
    val certificate: String? = null,
    val practiceNo: String? = null
)
