package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sends one log report to the server per call.
 */
interface LogApi {
    @FormUrlEncoded
    @POST("/app/report/log/send")
    suspend fun sendReportLog(@Field("info") content: String): ResponseBean<Any>?
}
