/*
 * Declares the payment calls as Retrofit suspend POSTs that return nullable ResponseBean wrappers.
 * Going by their own notes, a caller reads an order's payment details, then pays with a method
 * code or cancels to remove the order before paying. The album status check confirms a purchase,
 * and the success call supplies a recommendation list afterwards.
 */
package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.CheckPayResultBean
import com.zendemex.health.bean.PayInfoBean
import com.zendemex.health.bean.PickWineEntity
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * In each form-encoded call, the map keys become form field names, so numeric ids such as orderId
 * are sent as text. Retrofit fails the request if any value in the map is null.
 */
interface PayApi {

    /**
     * 购买成功推荐列表<br>
     */
    @POST("/zendemex/doctorOrder/paySuccess")
    suspend fun getPaySuccessList(): ResponseBean<MutableList<CommonCardBean<Any?>>?>?

    /**
     * 获取商城支付信息<br>
     * orderId String  订单id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/getMyPayDetails")
    suspend fun getPayDetails(@FieldMap map: Map<String, String?>): ResponseBean<PayInfoBean?>?

    /**
     * 进行支付操作<br>
     * orderId Long 订单id<br>
     * type    Int  支付方式(20:支付宝、30:微信 50:一分支付 60：线下支付 70：礼金卡支付)<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/doPay")
    suspend fun doPay(@FieldMap map: Map<String, String?>): ResponseBean<PickWineEntity?>?


    /**
     * 进行支付操作<br>
     * userAlbumId           Long// 用户购买专辑id<br>
     * consultCourseRelation Int// 用户购买的课程id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/consultOrder/checkAlbumPayStatus")
    suspend fun checkAlbumPayStatus(@FieldMap map: Map<String, String?>): ResponseBean<CheckPayResultBean?>?

    /**
     * 取消支付操作，支付前对应订单删除<br>
     * configId String 课程或者专辑配置id<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/doctorOrder/cancelPay")
    suspend fun cancelPay(@FieldMap map: Map<String, String?>): ResponseBean<Any>?
}
