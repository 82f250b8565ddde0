package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.DoctorRegisterOrderDetailBean
import com.zendemex.ws.bean.InquirySettingBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 医院医生、挂号与问诊接口
 */
interface HospitalService {

    /**
     * 科室列表
     */
    @POST("/hospital/doctor/getDoctorDepartmentList")
    suspend fun getDoctorDepartmentList(): ResponseBean<Any>

    /**
     * 医生详情
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDoctorDetail")
    suspend fun getDoctorDetail(@Field("doctorId") doctorId: String): ResponseBean<Any>

    /**
     * 医生筛选项
     */
    @POST("/hospital/doctor/getDoctorFilterItems")
    suspend fun getDoctorFilterItems(): ResponseBean<Any>

    /**
     * 值班医生
     */
    @POST("/hospital/doctor/getDutyDoctor")
    suspend fun getDutyDoctor(): ResponseBean<Any>

    /**
     * 医生的服务列表
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDoctorServiceList")
    suspend fun getDoctorServiceList(@Field("doctorId") doctorId: String): ResponseBean<Any>

    /**
     * 医生所在科室
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDeptByDoctorId")
    suspend fun getDeptByDoctorId(@Field("doctorId") doctorId: String): ResponseBean<Any>

    /**
     * 医生回复
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDoctorReply")
    suspend fun getDoctorReply(@Field("doctorId") doctorId: String): ResponseBean<Any>

    /**
     * 医生排班
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDoctorSchedule")
    suspend fun getDoctorSchedule(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 医生排班详情
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/getDoctorScheduleInfo")
    suspend fun getDoctorScheduleInfo(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 挂号须知
     */
    @POST("/hospital/doctor/detail/getRegistrationNotice")
    suspend fun getDoctorRegisterNotice(): ResponseBean<Any>

    /**
     * 可挂号日期
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/searchCalendar")
    suspend fun getDoctorRegisterDate(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 搜索可挂号医生
     */
    @FormUrlEncoded
    @POST("/hospital/doctor/detail/searchDoctorRegister")
    suspend fun searchDoctorRegister(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 挂号费用
     */
    @FormUrlEncoded
    @POST("/hospital/fee/getFeeList")
    suspend fun getFeeList(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<List<InquirySettingBean>>

    /**
     * 挂号订单详情
     */
    @FormUrlEncoded
    @POST("/hospital/registration/getRegistrationOrderByOrderId")
    suspend fun getDoctorRegisterOrderDetail(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<DoctorRegisterOrderDetailBean?>

    /**
     * 新增或修改挂号订单
     */
    @FormUrlEncoded
    @POST("/hospital/registration/addOrUpdateRegistrationOrder")
    suspend fun addOrUpdateRegistrationOrder(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 确认挂号订单
     */
    @FormUrlEncoded
    @POST("/hospital/registration/confirmRegistrationOrder")
    suspend fun confirmRegistrationOrder(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 订单的问诊信息
     */
    @FormUrlEncoded
    @POST("/hospital/interrogation/getInterrogationByOrderId")
    suspend fun getInterrogationByOrderId(@Field("orderId") orderId: String): ResponseBean<Any>

    /**
     * 问诊详情
     */
    @FormUrlEncoded
    @POST("/hospital/interrogation/getInterrogationDetail")
    suspend fun getInterrogationDetail(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 就诊人最近一次问诊
     */
    @FormUrlEncoded
    @POST("/hospital/interrogation/lastInterrogation")
    suspend fun lastInterrogation(@Field("patientId") patientId: String): ResponseBean<Any>

    /**
     * 问诊标签
     */
    @POST("/hospital/interrogation/interrogationTag")
    suspend fun interrogationTag(): ResponseBean<Any>

    /**
     * 提交问诊
     */
    @FormUrlEncoded
    @POST("/hospital/interrogation/createInquiry")
    suspend fun createInquiry(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 是否首次问诊
     */
    @POST("/hospital/interrogation/firstTimeInquiry")
    suspend fun firstTimeInquiry(): ResponseBean<Any>

    /**
     * 问诊助理
     */
    @FormUrlEncoded
    @POST("/im/custom/getImCustom")
    suspend fun getAssistantId(@Field("customType") customType: String): ResponseBean<Any>

    /**
     * 示例图片
     */
    @POST("/hospital/interrogation/getExamplePhotos")
    suspend fun getExamplePhotos(): ResponseBean<Any>

    /**
     * 问诊中患者发消息
     */
    @FormUrlEncoded
    @POST("/hospital/order/sendMessageByUser")
    suspend fun sendMessageByUser(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 申请续单
     */
    @FormUrlEncoded
    @POST("/hospital/order/sendRenewalOrder")
    suspend fun sendRenewalOrder(@Field("orderId") orderId: String): ResponseBean<Any>

    /**
     * 更新问诊单
     */
    @FormUrlEncoded
    @POST("/hospital/interrogation/updateData")
    suspend fun updateData(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>
}
