package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.FileManagerItemBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 就诊人相关接口
 */
interface PatientService {

    /**
     * 添加就诊人
     */
    @FormUrlEncoded
    @POST("/hospital/patient/addPatient")
    suspend fun addPatient(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 修改就诊人
     */
    @FormUrlEncoded
    @POST("/hospital/patient/updatePatient")
    suspend fun modifyPatient(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 删除就诊人
     */
    @FormUrlEncoded
    @POST("/hospital/patient/deletePatient")
    suspend fun deletePatient(@Field("patientId") patientId: String): ResponseBean<Any>

    /**
     * 就诊人详情
     */
    @FormUrlEncoded
    @POST("/hospital/patient/getPatientById")
    suspend fun getPatientById(@Field("patientId") patientId: String): ResponseBean<Any>

    /**
     * 就诊人列表
     */
    @POST("/hospital/patient/getPatientList")
    suspend fun getPatientList(): ResponseBean<Any>

    /**
     * 是否还能添加就诊人，data 为 1 时可以添加
     */
    @POST("/hospital/patient/canAddPatient")
    suspend fun canAddPatient(): ResponseBean<Any>

    /**
     * 就诊人的诊疗记录
     */
    @FormUrlEncoded
    @POST("/hospital/patient/getTreatmentListByPatientId")
    suspend fun getTreatmentListByPatientId(@Field("patientId") patientId: String): ResponseBean<List<FileManagerItemBean>>

    /**
     * 就诊人进行中的订单
     */
    @FormUrlEncoded
    @POST("/hospital/treatment/order/getInProgressOrderByPatientId")
    suspend fun getInProgressOrderByPatientId(@Field("patientId") patientId: String): ResponseBean<Any>
}
