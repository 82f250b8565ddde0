package com.zendemex.health.bean

/**
 * 就诊档案的一条记录：/hospital/patient/getTreatmentListByPatientId（字段由读取它的页面补充）
 */
class FileManagerItemBean
