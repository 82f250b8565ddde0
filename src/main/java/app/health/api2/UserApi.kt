/*
 * Declares user account and profile calls as Retrofit suspend POSTs, each returning a nullable
 * ResponseBean. They cover the profile and feature settings, account cancellation, and following
 * or unfollowing by display id. They also cover consultant and listener details, which share one
 * DrInfoBean type, along with app sharing, system settings, the join-review status and third-party
 * account binding.
 */
package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.health.bean.ApplyStatusParser
import com.zendemex.health.bean.SettingNumberBean
import com.zendemex.health.bean.UniversityFeedNormalBean
import com.zendemex.health.bean.UserFunctionBean
import com.zendemex.ws.bean.DrInfoBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Parameterless calls send an empty POST body. Form-encoded calls send either one named field or a
 * whole map whose String keys and values become form fields. bindOpen and getBindInfo type data as
 * Any, so a caller must cast it itself, and cancelAccount returns its explanatory text as a plain
 * String in data.
 */
interface UserApi {

    /**
     * 获取用户基本资料
     */
    @FormUrlEncoded
    @POST("/user/profile/get")
    suspend fun getProfile(@FieldMap params: Map<String, String>): ResponseBean<MemberBean>?

    /**
     * 获取功能配置信息
     */
    @POST("/user/profile/functions")
    suspend fun getUserFunctions(): ResponseBean<UserFunctionBean>?

    /**
     * 申请注销账号，data 为说明文字
     */
    @POST("/user/secure/cancelAccount")
    suspend fun cancelAccount(): ResponseBean<String>?

    /**
     * 取关
     */
    @FormUrlEncoded
    @POST("/user/relation/unFollow")
    suspend fun unFollow(@Field("displayFollowId") displayFollowId: String): ResponseBean<Int>?

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("/user/relation/follow")
    suspend fun follow(@Field("displayFollowId") displayFollowId: String): ResponseBean<Int>?

    /**
     * 获取咨询师状态
     */
    @POST("/zendemex/doctor/getDoctorStatus")
    suspend fun getDoctorStatus(): ResponseBean<SimpleDataBean>?


    /**
     * 获取咨询师详细资料
     */
    @POST("/zendemex/doctor/getDoctorDetails")
    suspend fun getDoctorDetails(): ResponseBean<DrInfoBean>?

    /**
     * 获取倾听师详细资料
     */
    @POST("/zendemex/doctor/getListenerDetails")
    suspend fun getListenerDetails(): ResponseBean<DrInfoBean>?

    /**
     * 分享应用
     */
    @POST("/zendemex/app/shareApp")
    suspend fun shareApp(): ResponseBean<UniversityFeedNormalBean>?

    /**
     *   获取系统配置
     */
    @POST("/cms/app/getCmsInfo")
    suspend fun getCmsInfo(): ResponseBean<SettingNumberBean>?

    /*
      获取入驻状态
     */
    @POST("/zendemex/Consultant/getPersonalResumeExamineStatus")
    suspend fun getPersonalResumeExamineStatus(): ResponseBean<ApplyStatusParser>?


    /**
     *
     * 用户绑定开放平台账号
     */
    @FormUrlEncoded
    @POST("/user/secure/bindOpen")
    suspend fun bindOpen(@FieldMap params: Map<String, String>): ResponseBean<Any>?

    /**
     *
     * 获取第三方绑定信息
     * @param type 第三方类型
     */
    @FormUrlEncoded
    @POST("/user/secure/getBindInfo")
    suspend fun getBindInfo(@Field("type") type: String): ResponseBean<Any>?
}
