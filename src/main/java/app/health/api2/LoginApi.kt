package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.health.bean.WxTransBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Login, mobile binding and SMS calls. Each posts the caller's map as form fields unchanged, so
 * field names and values must match what the server expects. Retrofit rejects null keys or values
 * in that map. getDoctorStatus alone uses GET with no parameters.
 */
interface LoginApi {

    // 登录
    @FormUrlEncoded
    @POST("/user/login/mobileTokenLogin")
    suspend fun loginByMobileToken(@FieldMap o: MutableMap<String, String>): ResponseBean<MemberBean>?

    // 短信验证码登录
    @FormUrlEncoded
    @POST("/user/login/mobile")
    suspend fun loginByMobile(@FieldMap o: MutableMap<String, String>): ResponseBean<MemberBean>?

    // 绑定手机号
    @FormUrlEncoded
    @POST("/user/secure/bindMobile")
    suspend fun bindMobile(@FieldMap o: MutableMap<String, String>): ResponseBean<MemberBean>?

    // 短信验证登录
    @FormUrlEncoded
    @POST("/user/login/open")
    suspend fun loginByOpen(@FieldMap o: MutableMap<String, String>): ResponseBean<MemberBean>?

    // 获取微信登录参数
    @FormUrlEncoded
    @POST("/user/secure/sendSms")
    suspend fun sendSms(@FieldMap o: MutableMap<String, String>): ResponseBean<WxTransBean>?

    // 验证手机号是否存在
    @FormUrlEncoded
    @POST("/user/secure/validateMobile")
    suspend fun validateMobile(@FieldMap o: MutableMap<String, String>): ResponseBean<Any>?

    // 是否是医生
    @GET("/zendemex/doctor/getDoctorStatus")
    suspend fun getDoctorStatus(): ResponseBean<SimpleDataBean>?


}
