package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 点赞
 */
interface CommonApi {

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/interaction/dig/dig")
    suspend fun dig(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<Any>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("/interaction/dig/unDig")
    suspend fun unDig(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<Any>

}
