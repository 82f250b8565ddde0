package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.HomeBean
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.UniversityFeedBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Home page and paged college content. Unlike most calls here, getContentListByPage returns a
 * non-nullable ResponseBean.
 */
interface HomeFixApi {

    // 首页数据
    @POST("/zendemex/app/HomePageVo")
    suspend fun getHomePage(): ResponseBean<HomeBean>?

    /**
     * 大学学院首页<br>
     * pageNum  Int	分页<br>
     * pageSize Int	分页<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/app/contentListByPage")
    suspend fun getContentListByPage(@FieldMap map: Map<String, String?>): ResponseBean<UniversityFeedBean>

    /**
     * Same path and return type as HomeApi.getMyAppointment, so either service can be used.
     */
    @POST("/zendemex/app/getMyAppointment")
    suspend fun getMyAppointment(): ResponseBean<HomeOrderNotice?>?
}
