package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.ConsultCheckTimeBean
import com.zendemex.health.bean.OrderDetailBean
import com.zendemex.health.bean.ConsultOrderBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 医院订单相关接口
 */
interface OrderService {

    /**
     * 订单卡片
     */
    @FormUrlEncoded
    @POST("/hospital/order/getOrderCardByOrderId")
    suspend fun getOrderCard(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<CommonCardBean<Any>>

    /**
     * 用户的订单详情
     */
    @FormUrlEncoded
    @POST("/hospital/order/getOrderDetailByUser")
    suspend fun getOrderDetail(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<OrderDetailBean>

    /**
     * 结束订单
     */
    @FormUrlEncoded
    @POST("/hospital/order/updateOrderFinish")
    suspend fun updateOrderFinish(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any?>

    /**
     * 退款前检查
     */
    @FormUrlEncoded
    @POST("/hospital/order/checkRefundByUser")
    suspend fun checkRefund(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 可退金额
     */
    @FormUrlEncoded
    @POST("/hospital/order/getRefundPrice")
    suspend fun getRefundPrice(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 申请退款
     */
    @FormUrlEncoded
    @POST("/hospital/order/refund")
    suspend fun refund(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 评价订单
     */
    @FormUrlEncoded
    @POST("/hospital/order/evaluate")
    suspend fun evaluate(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 提醒医生
     */
    @FormUrlEncoded
    @POST("/hospital/order/remindOrder")
    suspend fun remindOrder(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 与医生进行中的订单
     */
    @FormUrlEncoded
    @POST("/hospital/treatment/order/getInProgressOrder")
    suspend fun getInProgressOrder(@Field("doctorUserId") doctorUserId: String): ResponseBean<Any>

    /**
     * 创建图文问诊订单
     */
    @FormUrlEncoded
    @POST("/hospital/order/createDoctorPictureOrder")
    suspend fun createDoctorPictureOrder(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<ConsultOrderBean>

    /**
     * 检查订单是否可以续订
     */
    @FormUrlEncoded
    @POST("/hospital/order/checkRenewalOrderStatus")
    suspend fun checkRenewalOrderStatus(@Field("orderId") orderId: String): ResponseBean<Any>

    /**
     * 用户给医生发消息
     */
    @FormUrlEncoded
    @POST("/hospital/order/sendMessageByUser")
    suspend fun sendMessage(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<String>

    /**
     * 预约时间是否冲突
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/checkTimeConflict")
    suspend fun checkTimeConflict(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<ConsultCheckTimeBean>

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("/hospital/order/confirmReceipt")
    suspend fun confirmReceipt(@Field("orderId") orderId: String): ResponseBean<Any>

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("/hospital/order/deleteOrder")
    suspend fun deleteOrder(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>
}
