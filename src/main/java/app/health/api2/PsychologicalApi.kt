package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.bean.PopularAndNewsBean
import com.zendemex.health.bean.PsyMarqueeBean
import com.zendemex.health.bean.PsyTestBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TestNumBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.TitleListData
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PsychologicalApi {

    /**
     * 量表横幅
     */
    @FormUrlEncoded
    @POST("/scale/getScaleBanner")
    suspend fun getScaleBanner(@Field("type") type: String): ResponseBean<PsyTestBean>?

    /**
     * 量表分类
     */
    @POST("/scale/getCategory")
    suspend fun getCategory():ResponseBean<List<TitleListData>>?

    /**
     * 跑马灯
     */
    @POST("/scale/getRunningLamp")
    suspend fun getRunningLamp(): ResponseBean<List<PsyMarqueeBean>>?

    /**
     *人气热门
     */
    @POST("/scale/getPopularAndNews")
    suspend fun  getPopularAndNews(): ResponseBean<PopularAndNewsBean>?

    /**
     * 获取我的量表
     */
    @FormUrlEncoded
    @POST("/scale/getMyScale")
    suspend fun getMyScale(@FieldMap params: Map<String, String>): ResponseBean<ResponseDataBeanInt<TestListBean>>?

    /**
     * 获取量表详情状态
     */
    @FormUrlEncoded
    @POST("/scale/getStatus")
    suspend fun getScaleStatus(@Field("scaleId")scaleId: String):ResponseBean<TestStatusBean>

    /**
     * 客户量表完成次数
     */
    @POST("/scale/finishNumber")
    suspend fun getFinishNumber(): ResponseBean<TestNumBean>

}
