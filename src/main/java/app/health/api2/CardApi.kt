package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.data.bean.Card145Bean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 视频列表
 */
interface CardApi {


    /**
     * 视频tab
     */
    @GET("/cms/video/getVideoTab")
    suspend fun getVideoTab(
        @QueryMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>

    /**
     * 视频列表（Card145Bean）
     */
    @GET("/cms/video/videoList")
    suspend fun getVideoList(
        @QueryMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Card145Bean>>>

    /**
     * 属地列表
     */
    @FormUrlEncoded
    @POST("/zendemex/consulting/getAreaFilter")
    suspend fun getAreaFilter(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>

    /**
     * 获取收益列表
     */
    @FormUrlEncoded
    @POST("/pay/account/getAccountDetailMoneyList")
    suspend fun getAccountDetailMoneyList(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("/pay/account/applyWithdrawal")
    suspend fun applyWithDraw(@FieldMap params: Map<String, String>): ResponseBean<Any>?

    /**
     * 视频列表api
     */
    @GET("/cms/video/videoList")
    suspend fun getVideoListGeneric(
        @QueryMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>
}
