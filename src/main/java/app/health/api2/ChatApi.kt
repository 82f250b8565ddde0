package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.bean.ImCustomBean
import com.zendemex.health.bean.ReportItemBean
import com.zendemex.health.bean.SongsListMusicBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 网络请求
 */
interface ChatApi {

    /**
     * 获取聊天
     */
    @FormUrlEncoded
    @POST("/im/custom/getImCustom")
    suspend fun getImCustom(
        @Field("customType") customType: String
    ): ResponseBean<ImCustomBean>

    /**
     * 常见问题
     */
    @FormUrlEncoded
    @POST("/zendemex/faq/getById")
    suspend fun getFaqById(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>

    /**
     * 获取投诉类型
     */
    @POST("/zendemex/complain/getComplainType")
    suspend fun getComplainType(): ResponseBean<List<ReportItemBean>>


    /**
     * 添加投诉
     */
    @FormUrlEncoded
    @POST("/zendemex/complain/saveComplain")
    suspend fun saveComplain(@FieldMap hashMap: Map<String, String>): ResponseBean<Any>

    /**
     * 获取投诉
     */
    @FormUrlEncoded
    @POST("/zendemex/complain/getComplain")
    suspend fun getComplain(@Field("complainEventId") complainEventId: String): ResponseBean<Int>

    /**
     * 音乐
     */
    @FormUrlEncoded
    @POST("/zendemex/music/songList")
    suspend fun getSongList(
        @FieldMap hashMap: Map<String, String>
    ): ResponseBean<SongsListMusicBean>
}
