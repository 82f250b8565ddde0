package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.oss.OssBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultCheckTimeBean
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.ConsultOrderBean
import com.zendemex.health.bean.ConsultProtectBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.health.bean.ConsultantSimpleBean
import com.zendemex.health.bean.ConsultationHomeBean
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.LongServiceDiscountBean
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.ServiceItemBean
import com.zendemex.health.bean.UniversityFeedBean
import com.zendemex.ws.bean.ApplySettleParser
import com.zendemex.ws.bean.BillDetailParser
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.DrConsultInfoBean
import com.zendemex.ws.bean.DrawDetailParser
import com.zendemex.ws.bean.DrawTipsParser
import com.zendemex.ws.bean.MyResumeInfoParser
import com.zendemex.ws.bean.OccupationConfigParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.ServiceOtherModeParser
import com.zendemex.ws.bean.SortTagParser
import com.zendemex.ws.bean.WalletParser
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 咨询师相关接口
 */
@Suppress("RemoveExplicitTypeArguments")
interface ConsultApi {

    /**
     * 获取用户的提现账户列表
     */
    @POST("/pay/account/getMyAccountMoneyList")
    suspend fun getMyAccountMoneyList(): ResponseBean<List<WalletParser>>?

    /**
     * 获取提现账户详情
     */
    @POST("/pay/account/getMyAccountMoneyDetail")
    suspend fun getAccountMoneyDetail(): ResponseBean<DrawDetailParser>?

    /**
     * 查看提现流水详情<br>
     * detailId long 详情id<br>
     */
    @FormUrlEncoded
    @POST("/pay/account/getAccountRecordDetail")
    suspend fun getAccountRecordDetail(@Field("detailId") detailId: String): ResponseBean<BillDetailParser>?

    /**
     * 拉取余额详情<br>
     */
    @POST("/pay/account/getMyAccountMoneyDetail")
    suspend fun getWithdrawDetail(): ResponseBean<DrawDetailParser>?

    /**
     * 拉取提现说明<br>
     */
    @POST("/pay/account/getWithdrawalSetting")
    suspend fun getWithdrawalSetting(): ResponseBean<DrawTipsParser?>?

    /**
     * 根据提现id申请提现<br>
     * id int 提现配置id<br>
     */
    @FormUrlEncoded
    @POST("/pay/account/saveWithDraw")
    suspend fun saveWithDraw(@FieldMap map: Map<String, String>): ResponseBean<Any>?

    /**
     * 个人中心-履历信息<br>
     */
    @POST("/zendemex/Consultant/getPersonalResume")
    suspend fun getPersonalResume(): ResponseBean<MyResumeInfoParser>?


    /**
     * 个人中心-保存填写的履历暂存<br>
     * id                 int  暂存时必填，提交时选填	新增履历传0	    int	履历id<br>
     * generalSituation	 long  收费概况<br>
     * qualification	 long  个人资质<br>
     * certificate	     long  证书说明<br>
     * headPicUrl	     Text  头像地址<br>
     * visitFee	         int   面询及随访费用<br>
     * initialFee	     int   初诊费用<br>
     * augmentedFee	     int   加诊费用<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/savePersonalResumeDraft")
    suspend fun savePersonalResumeDraft(@FieldMap map: Map<String, String>): ResponseBean<Any>?

    /**
     * 个人中心-提交保存填写的履历<br>
     * id                 int  选填	新增履历传0	    int	履历id<br>
     * generalSituation	 long  收费概况<br>
     * qualification	 long  个人资质<br>
     * certificate	     long  证书说明<br>
     * headPicUrl	     Text
     * visitFee	         int   面询及随访费用<br>
     * initialFee	     int   初诊费用<br>
     * augmentedFee	     int   加诊费用<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/savePersonalResume")
    suspend fun savePersonalResume(@FieldMap map: Map<String, String>): ResponseBean<Any>?


    /**
     * 服务项目列表<br>
     * duration  String  时长<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/getServiceItemList")
    suspend fun getServiceItemList(@Field("duration") duration: String): ResponseBean<ResponseDataBeanInt<ServiceOtherModeParser?>?>?


    /**
     * 工作安排日历<br>
     */
    @POST("/zendemex/Consultant/getServiceCalendar")
    suspend fun getServiceCalendar(): ResponseBean<MutableList<ConsultParser?>?>?


    /**
     * 删除平台的工作时间<br>
     * type  int  // 0:工作时间、1:咨询时间<br>
     * dayTimeStamp  text  // 天date（年月日）戳<br>
     * timeStamp	text  // 修改的时间戳<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/deleteServiceTime")
    suspend fun deleteServiceTime(@FieldMap map: Map<String, String>): ResponseBean<Any>?


    /**
     * 获取平台的工作时间<br>
     * dayTimeStamp  text  // 天date（年月日）戳<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/getWorkPlatformTime")
    suspend fun getWorkPlatformTime(@Field("dayTimeStamp") dateTime: String): ResponseBean<MutableList<ConsultParser>?>?


    /**
     * 咨询师的完整日历<br>
     * date_time  String  需要展示的日期（年月日）<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getAppServiceCalendar")
    suspend fun getAppServiceCalendar(@FieldMap map: Map<String, String?>): ResponseBean<MutableList<ConsultCalendarBean>?>?


    /**
     * 首页标签<br>
     */
    @POST("/zendemex/Consultant/getConsultantTags")
    suspend fun getConsultantTags(): ResponseBean<SortTagParser?>?


    /**
     * 首页推荐咨询师表<br>
     * tagId           Int 咨询标签id<br>
     * appointmentType Int 预约方式（0：线上；10：线下）<br>
     * content         String  搜索内容<br>
     * pageNum         int	分页<br>
     * pageSize        int	分页<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantList")
    suspend fun getConsultantList(@FieldMap map: Map<String, String?>): ResponseBean<ResponsePageBean<ConsultationListBean>?>?


    /**
     * 首页推荐咨询师（卡片列表）<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/consultList")
    suspend fun consultList(@FieldMap map: Map<String, String>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>


    /**
     * 咨询首页首屏精选数据<br>
     */
    @POST("/zendemex/consulting/consultingHomeFocus")
    suspend fun consultingHomeFocus(): ResponseBean<ConsultationHomeBean?>?


    /**
     * 咨询师详情<br>
     * doctorId  String 咨询师id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantDetails")
    suspend fun getConsultantDetails(@Field("doctorId") doctorId: String): ResponseBean<ConsultantHomeBean?>?


    /**
     * 咨询师简要信息<br>
     * doctorId  String 咨询师id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getDoctorInfo")
    suspend fun getDoctorInfo(@Field("doctorId") doctorId: String): ResponseBean<ConsultantSimpleBean?>?


    /**
     * 获取咨询师的评论信息
     * doctorId  String 咨询师id<br>
     * type      Int    评论类型（0：标签、1：文字）<br>
     * commentLevel  Int评论等级<br>
     * pageNum   int	分页<br>
     * pageSize  int	分页<br>
     */
    @FormUrlEncoded
    @POST("/interaction/score/getScoreCommentReceiverList")
    suspend fun getScoreCommentReceiverList(@FieldMap map: Map<String, String?>): ResponseBean<ResponsePageBean<ConsultantEvaluateBean?>?>


    /**
     * 咨询首页传播页面tab类型接口<br>
     */
    @POST("/zendemex/talk/talkHomeFocus")
    suspend fun talkHomeFocus(): ResponseBean<ConsultationHomeBean>?


    /**
     * 获取我的职业配置<br>
     */
    @POST("/zendemex/Consultant/getCheckInOccupationConfig")
    suspend fun getCheckInOccupationConfig(): ResponseBean<OccupationConfigParser?>?


    /**
     *
     * 入驻结算信息<br>
     */
    @POST("/zendemex/Consultant/getCheckInConfig")
    suspend fun getCheckInConfig(): ResponseBean<ApplySettleParser?>?


    /**
     *
     * 咨询师等级说明弹窗<br>
     */
    @GET("/zendemex/consulting/getConsultantLevelPop")
    suspend fun getConsultantLevelPop(@Query("doctorId") doctorId: String): ResponseBean<ConsultIdentityDetailBean?>?


    /**
     * 拉取城市信息<br>
     */
    @POST("/zendemex/Consultant/getResList")
    suspend fun getResList(): ResponseBean<List<ProvinceParser?>?>?


    /**
     * 咨询师列表<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultants")
    suspend fun getConsultants(@FieldMap map: Map<String, String?>): ResponseBean<CommonPageBean<CommonCardBean<Any?>>>?


    /**
     * 获取咨询师初次的简历(个人主页进入)<br>
     * doctorId  Int	咨询师id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getAdInfo")
    suspend fun getAdInfo(@Field("doctorId") doctorId: String): ResponseBean<ConsultProtectBean?>?


    /**
     * 获取咨询师的所有服务（个人主页进入）<br>
     * doctorId  String 咨询师id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getConsultantServiceList")
    suspend fun getConsultantServiceList(@Field("doctorId") doctorId: String): ResponseBean<MutableList<ConsultServiceBean?>?>?


    /**
     * 获取详细的单个服务（个人主页进入）<br>
     * doctorId  String 咨询师id<br>
     * itemId    String 服务id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getServiceInfo")
    suspend fun getServiceInfo(@FieldMap map: Map<String, String?>): ResponseBean<MutableList<ServiceItemBean?>?>?


    /**
     * 创建套餐服务订单（返回预支付信息）
     * userId       String 用户id
     * doctorId     String 医生id
     * itemId       String 服务id
     * consultFee   String 服务产品价格
     * consultType  String 咨询方式（10:线上面询、20:线下面询）
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/createServiceOrder")
    suspend fun createServiceOrder(@FieldMap map: Map<String, String>): ResponseBean<ConsultOrderBean?>?


    /**
     * 获取上传配置<br>
     */
    @Multipart
    @POST("/upload/getUploadConfig")
    suspend fun getUploadConfig(@PartMap map: Map<String, String>, @Part part: MultipartBody.Part): ResponseBean<OssBean>?

    /**
     * 获取上传配置 for a file named in the form (businessId, fileName), or in a ready body
     */
    @FormUrlEncoded
    @POST("/upload/getUploadConfig")
    suspend fun upload(@FieldMap map: Map<String, String>): ResponseBean<OssBean>

    @POST("/upload/getUploadConfig")
    suspend fun upload(@Body body: okhttp3.RequestBody): ResponseBean<OssBean>


    /**
     * 修改单个服务的日历时间（右上角日历编辑）<br>
     * day_time_stamp String 天时间戳       否<br>
     * time_stamp String 进行调整的当前日每个时间段<br>
     * type int  更改类型（10：工作时间、20：服务时间）<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/reSetMyServiceOrder")
    suspend fun reSetMyServiceOrder(@FieldMap map: Map<String, String>): ResponseBean<Any?>?

    /**
     * 查询个人长期服务的单个服务折扣信息
     * doctorId     String 咨询师id
     * itemId       String  服务id
     * duration     String 时常（15、30）
     */
    @FormUrlEncoded
    @POST("/zendemex/Consultant/doctorUser/getLongServiceInfo")
    suspend fun getLongServiceInfo(@FieldMap map: Map<String, String>): ResponseBean<LongServiceDiscountBean?>?

    /**
     * 购买时获取个人优惠券信息（通用）<br>
     * orderFee    int 支付订单原价<br>
     * businessId  int 支付订单相关id<br>
     * businessType int 支付订单类型<br>
     */
    @FormUrlEncoded
    @POST("/coupon/getProductionCoupons")
    suspend fun getProductionCoupons(@FieldMap map: Map<String, String>): ResponseBean<PayCouponBean?>?

    /**
     * 购买分期订单后，获取个人分期优惠券<br>
     * orderFee int 支付订单原价<br>
     * orderId  int 支付订单号<br>
     * lessThanamount  大于多金额使用
     */
    @FormUrlEncoded
    @POST("/coupon/getAvailableCoupons")
    suspend fun getAvailableCoupons(@FieldMap map: Map<String, String>): ResponseBean<MutableList<CouponBean>?>?

    /**
     * 我的预约订单详情<br>
     * appointmentId  Int 预约id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/getMyConsultOrderDetail")
    suspend fun getMyConsultOrderDetail(@FieldMap map: Map<String, String>): ResponseBean<MyConsultDetailBean>?

    /**
     * 获取个人主页的信息（整理）<br>
     * doctorId  String 咨询师id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getConsultantContent")
    suspend fun getConsultantContent(@FieldMap map: Map<String, String?>): ResponseBean<UniversityFeedBean>?

    /**
     * 获取个人主页的信息<br>
     */
    @POST("/zendemex/Consultant/getConsultantHomePage")
    suspend fun getConsultantHomePage(): ResponseBean<DrConsultInfoBean >?

    /**
     * 检查所选时段是否与已有预约冲突
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/checkTimeConflict")
    suspend fun checkTimeConflict(@FieldMap map: Map<String, String>): ResponseBean<ConsultCheckTimeBean?>?

    /** 群聊消息 */
    @FormUrlEncoded
    @POST("/im/user/getGroupMessages")
    suspend fun groupMessages(@FieldMap param: Map<String, @JvmSuppressWildcards Any>?): ResponseBean<Any>

    /** 群聊成员 */
    @FormUrlEncoded
    @POST("/im/user/getGroupUsers")
    suspend fun groupUsers(@FieldMap param: Map<String, @JvmSuppressWildcards Any>?): ResponseBean<Any>
}
