package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.ConsultWaitEntity
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Form-encoded because orderId is sent as a form field.
 */
interface VideoVoiceApi {

    /**
     * 获取待接单详情
     */
    @FormUrlEncoded
    @POST("/zendemex/consultOrder/getUserListByOrderId")
    suspend fun getUserListByOrderId(@Field("orderId") orderId: String): ResponseBean<ConsultWaitEntity>

}
