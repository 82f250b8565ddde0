/*
 * Declares the home screen's backend calls as Retrofit suspend functions, each a POST whose reply
 * comes wrapped in a ResponseBean. Calls without parameters send an empty body, and the
 * form-encoded ones send their arguments as URL-encoded fields. Every return type is nullable, so
 * callers must check for a missing body before reading data.
 */
package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.health.bean.CheckVersionBean
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.HomePageBean
import com.zendemex.health.bean.HomeSearchData
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * getContentList passes its map straight through as form fields, so paging keys such as pageNum
 * travel as strings. Retrofit rejects a field map that holds a null value, so callers must drop
 * absent entries before calling.
 */
interface HomeApi {

    // 检测新版本
    @POST("/app/version/checkVersion")
    suspend fun checkVersion(): ResponseBean<CheckVersionBean>?

    // 查询新消息    roleType    0：用户、1：医生   Integer   否
    @POST("/im/user/queryNewMessage")
    @FormUrlEncoded
    suspend fun queryNewMessage(@Field("roleType") roleType: String): ResponseBean<SimpleDataBean>?

    // 获取远程 key - value
    @POST("/app/config/getConfig")
    suspend fun getConfig(): ResponseBean<RemoteEntity>?

    // 获取启动弹窗信息
    @POST("/app/config/getPopupAdvert")
    suspend fun getPopupAdvert(): ResponseBean<RemoteEntity>?

    @POST("/zendemex/app/getMyAppointment")
    suspend fun getMyAppointment(): ResponseBean<HomeOrderNotice?>?


    /**
     * 大学首页<br>
     * pageNum  Int	分页<br>
     * pageSize Int	分页<br>
     */
    @FormUrlEncoded
    @POST("/zendemex/app/contentList")
    suspend fun getContentList(@FieldMap map: Map<String, String?>): ResponseBean<CommonPageBean<CommonCardBean<Any>>>?

    @POST("/zendemex/app/getModifiedHomePage")
    suspend fun getModifiedHomePage(): ResponseBean<HomePageBean>?

    @POST("/zendemex/app/getSearchKeywordList")
    suspend fun getSearchKeywordList(): ResponseBean<MutableList<HomeSearchData>>?

}
