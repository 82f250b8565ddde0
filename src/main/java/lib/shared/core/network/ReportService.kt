package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 问诊报告接口
 */
interface ReportService {

    /**
     * 是否已有报告
     */
    @FormUrlEncoded
    @POST("/hospital/report/check")
    suspend fun check(@Field("targetId") targetId: String): ResponseBean<Any>

    /**
     * 提交报告
     */
    @FormUrlEncoded
    @POST("/hospital/report/report")
    suspend fun report(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 上报数据
     */
    @FormUrlEncoded
    @POST("/hospital/report/send")
    suspend fun send(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<String>
}
