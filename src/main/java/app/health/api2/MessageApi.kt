package app.health.api2

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.bean.MessageGroupBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Message group calls. getMessageGroupList returns a paged result and getUserGroups a plain list.
 * removeGroup sends a single groupId field.
 */
interface MessageApi {

    /**
     * 获取群组列表
     */
    @POST("/message/v2/message/getGroupList")
    suspend fun getMessageGroupList(): ResponseBean<ResponsePageBean<MessageGroupBean>>?

    /**
     * 获取群组列表
     */
    @FormUrlEncoded
    @POST("/im/user/getUserGroups")
    suspend fun getUserGroups(@FieldMap o: MutableMap<String, String>): ResponseBean<MutableList<MessageGroupBean>?>?

    /**
     * 移除群组
     */
    @FormUrlEncoded
    @POST("/im/user/removeGroup")
    suspend fun removeGroup(@Field("groupId") groupId: String): ResponseBean<Any>?
}
