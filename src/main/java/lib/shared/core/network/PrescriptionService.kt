package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 处方与药品接口
 */
interface PrescriptionService {

    /**
     * 处方详情
     */
    @FormUrlEncoded
    @POST("/hospital/prescription/getPrescriptionDetail")
    suspend fun getPrescriptionDetail(@Field("prescriptionId") prescriptionId: String): ResponseBean<Any>

    /**
     * 处方是否还能支付
     */
    @FormUrlEncoded
    @POST("/hospital/prescription/canToPay")
    suspend fun canToPay(@Field("prescriptionId") prescriptionId: String): ResponseBean<Any>

    /**
     * 搜索药品
     */
    @FormUrlEncoded
    @POST("/hospital/medicine/search")
    suspend fun search(@Field("keyword") keyword: String): ResponseBean<Any>
}
